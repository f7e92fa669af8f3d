/*
 * Holds one permission name, scoped to the app's package, as a string constant.
 */
package tortelin.dorian.appotheose.com.speedriver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tortelin.dorian.appotheose.com.speedriver.permission.C2D_MESSAGE";
    }
}
