package dalravex.drcard;

/**
 * Resource lookup by name: the scanner finds the host app's layouts, ids, drawables and sounds by
 * their names in the app's R class (package DRManager.getPackageName()).
 */
public class ViewUtil {

    /**
     * The value of R.type.name in the package's R class, or 0 when there is no such resource.
     */
    public static int getResourseIdByName(String packageName, String type, String name) {
        try {
            Class<?> r = Class.forName(packageName + ".R$" + type);
            return r.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
