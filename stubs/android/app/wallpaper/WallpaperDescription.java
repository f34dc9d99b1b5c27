// Stand-in for the platform class android.app.wallpaper.WallpaperDescription, which the
// android-all jar used here lacks and Robolectric's WallpaperManager shadow names.
package android.app.wallpaper;

public final class WallpaperDescription {
}
