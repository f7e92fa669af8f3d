/*
 * Plain record of one player's name, id, high score and level, which both rank screens decode from
 * each database child through DataSnapshot.getValue(UserInfo.class).
 */
package tortelin.dorian.appotheose.com.speedriver;

public class UserInfo {
    private String Name;
    private String IdUser;
    private int HighScore;
    private int Level;

    /**
     * Firebase needs this no-argument constructor to create the object before filling it through
     * the setters.
     */
    public UserInfo() {
    }

    public UserInfo(String name,String idUser, int highScore,int level) {
        Name=name;
        IdUser = idUser;
        HighScore = highScore;
        Level=level;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIdUser() {
        return IdUser;
    }

    public void setIdUser(String idUser) {
        IdUser = idUser;
    }

    public int getHighScore() {
        return HighScore;
    }

    public void setHighScore(int highScore) {
        HighScore = highScore;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }
}
