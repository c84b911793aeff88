/*
 * Generated styleable attribute arrays used by the swipe-refresh layout and its font and color
 * resources. Only one index constant is declared.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {
    /**
     * Index 0 selects the single entry of the SwipeRefreshLayout array below. The other arrays
     * here have no index constants.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968627, 2130969247};
    public static final int[] FontFamily = {2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969125, 2130969135, 2130969136, 2130969137, 2130969953};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int[] SwipeRefreshLayout = {2130969773};
}
