/*
 * Builds GPUImage filter chains for a fixed set of photo looks, and converts between list
 * positions and FILTER constants. A look is requested either by FILTER constant through
 * getGPUImageFilter, which checks a shared static map keyed by constant name before building, or
 * by display string through the public createGPUImageFilter(String). Each look's builder makes a
 * new GPUImageFilterGroup whose steps run in the order they are added: tone curves read from raw
 * resources, saturation or grayscale passes, and blend passes whose second layer is a drawable
 * bitmap. The index helpers shift positions by FILM_FILTER_COUNT so that a list can hide the seven
 * looks that follow NORMAL in FILTER.
 */
package velvenor.freedom.imagefilter;

import android.graphics.Bitmap;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ImageHelper;

import java.util.Hashtable;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class ImageFilterModel {

    /**
     * Number of FILTER constants right after NORMAL (MOON through DRIFT, ordinals 1 to 7) that
     * filterIndex skips and indexOfFilter subtracts back when film looks are hidden. Adding,
     * removing or reordering constants near the front of FILTER changes which looks this count
     * covers.
     */
    public static final int FILM_FILTER_COUNT = 7;

    /**
     * Static, so one table is shared by every caller. It is created lazily by getFilterMap and
     * keyed by FILTER.name() strings, not by the display strings used in
     * createGPUImageFilter(String). As a Hashtable it rejects null keys and values.
     */
    private static Hashtable<String, GPUImageFilter> filterMap;

    /**
     * Display names come from a string-array resource. Callers index it by FILTER ordinal (the
     * adapter goes through filterIndex), so entry i has to name the constant whose ordinal is i.
     */
    public static String[] getAllImageFiltersName() {
        return Global.getStringArray(R.array.imageFilterName);
    }

    /**
     * Creates the table on first use and returns that same instance afterwards, so every lookup
     * sees one table.
     */
    private static Hashtable<String, GPUImageFilter> getFilterMap() {
        if (filterMap == null)
            filterMap = new Hashtable<>();
        return filterMap;
    }

    /**
     * Returns the map entry stored under this filter's name if there is one. Otherwise it builds a
     * new chain, reading every resource again. A null filter throws NullPointerException, because
     * name() is called first.
     */
    public static GPUImageFilter getGPUImageFilter(FILTER filter) {
        // A Hashtable cannot hold null values, so a key that is present always yields a non-null
        // filter.
        if (getFilterMap().containsKey(filter.name())) {
            return getFilterMap().get(filter.name());
        }
        return createGPUImageFilter(filter);
    }

    /**
     * Dispatches on the constant. NORMAL, SUNSHINE and any constant without a case reach default
     * and get a base GPUImageFilter, which draws its input unchanged.
     */
    private static GPUImageFilter createGPUImageFilter(FILTER filter) {
        switch (filter) {
            case MOON:
                return createGPUImageFilter_MOON();
            case MULBERRY:
                return createGPUImageFilter_MULBERRY();
            case PERPETUA:
                return createGPUImageFilter_PERPETUA();
            case AMARO:
                return createGPUImageFilter_AMARO();
            case RISE:
                return createGPUImageFilter_RISE();
            case X_PRO:
                return createGPUImageFilter_XPRO();
            case DRIFT:
                return createGPUImageFilter_DRIFT();
            case WILLOW:
                return createGPUImageFilter_WILLOW();
            case NOSTALGIA:
                return createGPUImageFilter_NOSTALGIA();
            case BRANNAN:
                return createGPUImageFilter_BRANNAN();
            case DREAMY:
                return createGPUImageFilter_DREAMY();
            case INKWELL:
                return createGPUImageFilter_INKWELL();
            case LOMO:
                return createGPUImageFilter_LOMO();
            case GLACLER:
                return createGPUImageFilter_GLACLER();
            case LATENT:
                return createGPUImageFilter_LATENT();
            case SUTRO:
                return createGPUImageFilter_SUTRO();
            case TOASTER:
                return createGPUImageFilter_TOASTER();
            case SUNSET:
                return createGPUImageFilter_SUNSET();
            case F1977:
                return createGPUImageFilter_1977();
            case KELVIN:
                return createGPUImageFilter_KELVIN();
            case REVEN:
                return createGPUImageFilter_REVEN();
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * String counterpart keyed by display-style names: X_PRO matches "X-PRO" and F1977 matches
     * "1977", while the other looks use their constant names as written. "NORMAL" and any
     * unmatched string give a base GPUImageFilter, and a null string throws NullPointerException
     * because it is used as a switch selector. Unlike getGPUImageFilter, it never looks at the
     * shared map and builds a new chain on every call.
     */
    public static GPUImageFilter createGPUImageFilter(String filterName) {
        switch (filterName) {
            case "MOON":
                return createGPUImageFilter_MOON();
            case "MULBERRY":
                return createGPUImageFilter_MULBERRY();
            case "PERPETUA":
                return createGPUImageFilter_PERPETUA();
            case "AMARO":
                return createGPUImageFilter_AMARO();
            case "RISE":
                return createGPUImageFilter_RISE();
            case "X-PRO":
                return createGPUImageFilter_XPRO();
            case "DRIFT":
                return createGPUImageFilter_DRIFT();
            case "WILLOW":
                return createGPUImageFilter_WILLOW();
            case "NOSTALGIA":
                return createGPUImageFilter_NOSTALGIA();
            case "BRANNAN":
                return createGPUImageFilter_BRANNAN();
            case "DREAMY":
                return createGPUImageFilter_DREAMY();
            case "INKWELL":
                return createGPUImageFilter_INKWELL();
            case "LOMO":
                return createGPUImageFilter_LOMO();
            case "GLACLER":
                return createGPUImageFilter_GLACLER();
            case "LATENT":
                return createGPUImageFilter_LATENT();
            case "SUTRO":
                return createGPUImageFilter_SUTRO();
            case "TOASTER":
                return createGPUImageFilter_TOASTER();
            case "SUNSET":
                return createGPUImageFilter_SUNSET();
            case "1977":
                return createGPUImageFilter_1977();
            case "KELVIN":
                return createGPUImageFilter_KELVIN();
            case "REVEN":
                return createGPUImageFilter_REVEN();
            // FILTER has no PROVOKE constant, so this string case is the only way to reach this
            // chain.
            case "PROVOKE":
                return createGPUImageFilter_PROVOKE();
            case "NORMAL":
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Saturation 0.0 removes all colour first, so the curve that follows works on a gray image.
     * INKWELL uses the same two steps with a different curve file.
     */
    private static GPUImageFilter createGPUImageFilter_PROVOKE() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        filters.addFilter(new GPUImageSaturationFilter(0.0f));

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        // The curve is parsed from a raw resource stream when the filter is built, not when it is
        // drawn.
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_provoke_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Three curves run one after another, each taking the previous curve's output. Their order
     * matters, because chaining curves generally gives a different result when they are swapped.
     */
    private static GPUImageFilter createGPUImageFilter_MOON() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_moon_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_moon_2));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_moon_3));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Two chained curves: mulberry_1 runs first, then mulberry_2 acts on its output.
     */
    private static GPUImageFilter createGPUImageFilter_MULBERRY() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_mulberry_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_mulberry_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Two chained curves read in order from perpetua_1 and perpetua_2.
     */
    private static GPUImageFilter createGPUImageFilter_PERPETUA() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_perpetua_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_perpetua_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * The curve runs first, then an overlay blend uses the bitmap as its second layer.
     * ImageHelper.readBitmap is called again on every build.
     */
    private static GPUImageFilter createGPUImageFilter_AMARO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_amaro_1));
        filters.addFilter(gpuImageToneCurveFilter);

        GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.filter_cover_amaro_2);
        // The blend texture is attached before the filter joins the group.
        gpuImageOverlayBlendFilter.setBitmap(bitmap);
        filters.addFilter(gpuImageOverlayBlendFilter);

        return filters;
    }

    /**
     * Wrapped in a group even though it has one curve, as are NOSTALGIA, GLACLER, LATENT, SUTRO
     * and TOASTER, so every per-look builder returns a GPUImageFilterGroup.
     */
    private static GPUImageFilter createGPUImageFilter_RISE() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_rise_1));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Curve, then a screen blend. Screen computes 1 - (1 - a)(1 - b), which can only lighten:
     * input 0.5 over layer 0.5 gives 1 - 0.25 = 0.75.
     */
    private static GPUImageFilter createGPUImageFilter_XPRO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_x_pro_1));
        filters.addFilter(gpuImageToneCurveFilter);

        GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.filter_cover_x_pro_2);
        blendFilter.setBitmap(bitmap);
        filters.addFilter(blendFilter);

        return filters;
    }

    /**
     * Four chained curves, then a multiply blend, which can only darken: input 0.8 times layer 0.5
     * gives 0.4.
     */
    private static GPUImageFilter createGPUImageFilter_DRIFT() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.drift_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.drift_2));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.drift_3));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.drift_4));
        filters.addFilter(gpuImageToneCurveFilter);

        GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.drift_5);
        blendFilter.setBitmap(bitmap);
        filters.addFilter(blendFilter);

        return filters;
    }

    /**
     * Grayscale runs before the curve, so the curve acts on a gray image. REVEN uses the opposite
     * order.
     */
    private static GPUImageFilter createGPUImageFilter_WILLOW() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        filters.addFilter(new GPUImageGrayscaleFilter());

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.willow_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    private static GPUImageFilter createGPUImageFilter_NOSTALGIA() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_nostalgia_1));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Same shape as X_PRO: a curve, then a screen blend with this look's own bitmap.
     */
    private static GPUImageFilter createGPUImageFilter_BRANNAN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_brannan_1));
        filters.addFilter(gpuImageToneCurveFilter);

        GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.filter_cover_brannan_2);
        blendFilter.setBitmap(bitmap);
        filters.addFilter(blendFilter);

        return filters;
    }

    /**
     * The only chain that blends before its curve. The normal blend composites the bitmap over the
     * input by the bitmap's alpha, and the curve then reshapes the combined image, so the bitmap's
     * tones are curved as well.
     */
    private static GPUImageFilter createGPUImageFilter_DREAMY() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.filter_cover_dreamy_1);
        blendFilter.setBitmap(bitmap);
        filters.addFilter(blendFilter);

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_dreamy_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Saturation 0.0 drops all colour, then the inkwell curve shapes the gray levels, as in
     * PROVOKE.
     */
    private static GPUImageFilter createGPUImageFilter_INKWELL() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        filters.addFilter(new GPUImageSaturationFilter(0.0f));

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_inkwell_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Saturation 0.7 sits between the two curves. It moves each pixel 70% of the way from its gray
     * value back toward the first curve's colour, and the final multiply blend darkens the result
     * by the bitmap.
     */
    private static GPUImageFilter createGPUImageFilter_LOMO() {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_lomo_1));
        filterGroup.addFilter(gpuImageToneCurveFilter);

        filterGroup.addFilter(new GPUImageSaturationFilter(0.7f));

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_lomo_3));
        filterGroup.addFilter(gpuImageToneCurveFilter);

        GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
        Bitmap bitmap = ImageHelper.readBitmap(R.drawable.filter_cover_lomo_4);
        blendFilter.setBitmap(bitmap);
        filterGroup.addFilter(blendFilter);

        return filterGroup;
    }

    private static GPUImageFilter createGPUImageFilter_GLACLER() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_glacler_1));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    private static GPUImageFilter createGPUImageFilter_LATENT() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_latent_1));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    private static GPUImageFilter createGPUImageFilter_SUTRO() {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.sutro_2));
        filterGroup.addFilter(gpuImageToneCurveFilter);

        return filterGroup;
    }

    private static GPUImageFilter createGPUImageFilter_TOASTER() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_toaster_1));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Three chained curves, like MOON, read in order from sunset_1 to sunset_3.
     */
    private static GPUImageFilter createGPUImageFilter_SUNSET() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.sunset_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.sunset_2));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.sunset_3));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Reached through F1977 or the string "1977". It applies two chained curves.
     */
    private static GPUImageFilter createGPUImageFilter_1977() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_1977_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_1977_2));
        filters.addFilter(gpuImageToneCurveFilter);
        return filters;
    }

    /**
     * Two chained curves read in order from kelvin_1 and kelvin_2.
     */
    private static GPUImageFilter createGPUImageFilter_KELVIN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_kelvin_1));
        filters.addFilter(gpuImageToneCurveFilter);

        gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.filter_cover_kelvin_2));
        filters.addFilter(gpuImageToneCurveFilter);

        return filters;
    }

    /**
     * Curve, then grayscale, then multiply. Grayscale discards the curve's colour shifts but keeps
     * the brightness it produced, and the multiply blend with the lomo_5 bitmap then darkens the
     * gray result.
     */
    private static GPUImageFilter createGPUImageFilter_REVEN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
        gpuImageToneCurveFilter.setFromCurveFileInputStream(SolteFenApplication.getInstance().getResources().openRawResource(R.raw.reven_1));
        filters.addFilter(gpuImageToneCurveFilter);

        filters.addFilter(new GPUImageGrayscaleFilter());

        GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
        Bitmap lomoBitmap = ImageHelper.readBitmap(R.drawable.lomo_5);
        blendFilter.setBitmap(lomoBitmap);
        filters.addFilter(blendFilter);

        return filters;
    }

    // Maps a list position to a FILTER ordinal; without film filters the positions after NORMAL skip them.
    public static int filterIndex(int index, boolean includeFilmFilter) {
        // Example: position 3 without film looks becomes 3 + 7 = 10, which is BRANNAN. Position 0
        // stays 0 (NORMAL) in both modes, and negative positions pass through unchanged. With film
        // looks included, each position already equals the ordinal.
        return includeFilmFilter || index <= 0 ? index : index + FILM_FILTER_COUNT;
    }

    /**
     * Inverse of filterIndex. Null counts as NORMAL (0), and without film looks BRANNAN's ordinal
     * 10 becomes position 3. The film looks themselves (ordinals 1 to 7) give 0 down to -6 here,
     * because the subtraction has no lower bound.
     */
    public static int indexOfFilter(FILTER filter, boolean includeFilmFilter) {
        int index = filter != null ? filter.ordinal() : 0;
        if (!includeFilmFilter && index > 0) {
            index -= FILM_FILTER_COUNT;
        }
        return index;
    }

    /**
     * Ordinals double as indexes into the name array and, through filterIndex and indexOfFilter,
     * into list positions, so inserting or moving a constant shifts every look after it.
     */
    public enum FILTER {
        NORMAL,
        MOON,
        MULBERRY,
        PERPETUA,
        AMARO,
        RISE,
        X_PRO,
        DRIFT,
        WILLOW,
        NOSTALGIA,
        BRANNAN,
        DREAMY,
        INKWELL,
        LOMO,
        GLACLER,
        LATENT,
        SUTRO,
        TOASTER,
        SUNSET,
        F1977,
        KELVIN,
        REVEN,

        /**
         * Neither createGPUImageFilter has a case for SUNSHINE, so both fall to default and return
         * a base GPUImageFilter.
         */
        SUNSHINE
    }
}
