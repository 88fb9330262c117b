package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /** Background color for CardView. */
    public static final int cardBackgroundColor = 0x7f030078;

    /** Corner radius for CardView. */
    public static final int cardCornerRadius = 0x7f030079;

    /** Elevation value for CardView. */
    public static final int cardElevation = 0x7f03007a;

    /** Maximum Elevation value for CardView. */
    public static final int cardMaxElevation = 0x7f03007c;

    /** Prevent card corners to overlap with other cards. */
    public static final int cardPreventCornerOverlap = 0x7f03007d;

    /** Enable compatibility padding */
    public static final int cardUseCompatPadding = 0x7f03007e;

    /** Inner padding between the edges of the Card and children of the CardView. */
    public static final int contentPadding = 0x7f0300d0;

    /** Inner padding between the bottom edge of the Card and children of the CardView. */
    public static final int contentPaddingBottom = 0x7f0300d1;

    /** Inner padding between the left edge of the Card and children of the CardView. */
    public static final int contentPaddingLeft = 0x7f0300d2;

    /** Inner padding between the right edge of the Card and children of the CardView. */
    public static final int contentPaddingRight = 0x7f0300d3;

    /** Inner padding between the top edge of the Card and children of the CardView. */
    public static final int contentPaddingTop = 0x7f0300d4;

    /** Default Style for CardView. */
    public static final int cardViewStyle = 0x7f03007f;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f05002b;

    public static final int cardview_light_background = 0x7f05002c;

    /** The end color for Pre-L Shadows. */
    public static final int cardview_shadow_end_color = 0x7f05002d;

    /** The start color for Pre-L Shadows. */
    public static final int cardview_shadow_start_color = 0x7f05002e;

    private color() {}
  }

  public static final class dimen {
    /** Inset to add to each edge of the card when shadow cannot be drawn. */
    public static final int cardview_compat_inset_shadow = 0x7f060052;

    public static final int cardview_default_elevation = 0x7f060053;

    public static final int cardview_default_radius = 0x7f060054;

    private dimen() {}
  }

  public static final class style {
    /** A base style for the CardView widget. */
    public static final int Base_CardView = 0x7f0f000e;

    public static final int CardView = 0x7f0f00e1;

    public static final int CardView_Dark = 0x7f0f00e2;

    public static final int CardView_Light = 0x7f0f00e3;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * Background color for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * Corner radius for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * Elevation value for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardElevation
     */
    public static final int CardView_cardElevation = 4;

    /**
     * Maximum Elevation value for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * Prevent card corners to overlap with other cards.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * Enable compatibility padding
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * Inner padding between the edges of the Card and children of the CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:contentPadding
     */
    public static final int CardView_contentPadding = 8;

    /**
     * Inner padding between the bottom edge of the Card and children of the CardView.
     *
     * <p>This symbol is the offset where the {@link
     * androidx.cardview.R.attr#contentPaddingBottom} attribute's value
     * can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * Inner padding between the left edge of the Card and children of the CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * Inner padding between the right edge of the Card and children of the CardView.
     *
     * <p>This symbol is the offset where the {@link
     * androidx.cardview.R.attr#contentPaddingRight} attribute's value
     * can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * Inner padding between the top edge of the Card and children of the CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name com.quasavo.parryreward:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_cardBackgroundColor
     * com.quasavo.parryreward:cardBackgroundColor}</code></td><td>Background color for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardCornerRadius
     * com.quasavo.parryreward:cardCornerRadius}</code></td><td>Corner radius for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardElevation
     * com.quasavo.parryreward:cardElevation}</code></td><td>Elevation value for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardMaxElevation
     * com.quasavo.parryreward:cardMaxElevation}</code></td><td>Maximum Elevation value for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardPreventCornerOverlap
     * com.quasavo.parryreward:cardPreventCornerOverlap}</code></td><td>Prevent card corners to overlap with other cards.</td></tr>
     * <tr><td><code>{@link #CardView_cardUseCompatPadding
     * com.quasavo.parryreward:cardUseCompatPadding}</code></td><td>Enable compatibility padding</td></tr>
     * <tr><td><code>{@link #CardView_contentPadding com.quasavo.parryreward:contentPadding}</code></td><td>Inner padding between the edges of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingBottom
     * com.quasavo.parryreward:contentPaddingBottom}</code></td><td>Inner padding between the bottom edge of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingLeft
     * com.quasavo.parryreward:contentPaddingLeft}</code></td><td>Inner padding between the left edge of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingRight
     * com.quasavo.parryreward:contentPaddingRight}</code></td><td>Inner padding between the right edge of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingTop
     * com.quasavo.parryreward:contentPaddingTop}</code></td><td>Inner padding between the top edge of the Card and children of the CardView.</td></tr>
     * </table>
     *
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f030078, 0x7f030079, 0x7f03007a,
      0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f0300d0, 0x7f0300d1,
      0x7f0300d2, 0x7f0300d3, 0x7f0300d4
    };

    private styleable() {}
  }
}
