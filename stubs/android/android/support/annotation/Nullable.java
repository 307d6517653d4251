// Stand-in for the Android support library's android.support.annotation.Nullable (marker only).
package android.support.annotation;

public @interface Nullable {
}
