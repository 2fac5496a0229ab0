/*
 * Opens BabyPopWindow on a plain Robolectric activity for a product priced 10, with either no
 * attribute groups or two. It drives the popup's views by id: plus, minus, the attribute grids,
 * confirm and close. The unit price is the shop price plus the price of the chosen value in each
 * group, and a group's first value counts until another is picked. The total is unit price times
 * quantity, shown with two decimals. On confirm, the registered listener receives the picked
 * values joined by commas, together with the unit price.
 */
package com.dalrevex.beiqi.view;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.AttrCategory;
import com.dalrevex.beiqi.bean.Attribute;
import com.dalrevex.beiqi.bean.Product;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "add to cart" popup: unit price from the shop price and the picked attributes, quantity, total, confirm. */
@RunWith(RobolectricTestRunner.class)
public class BabyPopWindowTest {

    private Activity activity;
    /**
     * Only goods_img and shop_price are set, and shop_price "10" is the base of every price
     * asserted below.
     */
    private final Product product = new Gson().fromJson("{goods_img:'g.png',shop_price:'10'}", Product.class);
    private BabyPopWindow pop;
    private View root;
    /**
     * Holds the attr and price strings that onClickOKPop received; both stay null when nothing was
     * confirmed.
     */
    private final String[] confirmed = new String[2];

    private static AttrCategory category(String name, String json) {
        AttrCategory c = new AttrCategory();
        c.setAttrCategory(name);
        c.setAttributes(new Gson().fromJson(json, new TypeToken<List<Attribute>>() { }.getType()));
        return c;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(List<AttrCategory> categories) {
        pop = new BabyPopWindow(activity, categories, product);
        pop.setOnItemClickListener(new BabyPopWindow.OnPopItemClickListener() {
            public void onClickOKPop(String attr, String price) {
                confirmed[0] = attr;
                confirmed[1] = price;
            }

            public void onClickCancel() {
            }
        });
        // Walks up from the price view until the parent is no longer a View, giving the popup's
        // root so any of its views can be found by id.
        root = pop.getTvPrice();
        while (root.getParent() instanceof View) root = (View) root.getParent();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void pick(int grid, int position) {
        GridView g = root.findViewById(grid);
        g.performItemClick(null, position, position);
        // what the grid draws: the chosen cell writes its value into the group's map
        g.getAdapter().getView(position, null, g);
    }

    private void openWithTwoGroups() {
        // Colour prices are Red 2 and Blue 3, and size prices are S 1 and L 2.
        open(Arrays.asList(
                category("Colour", "[{attr_value:'Red',attr_price:'2'},{attr_value:'Blue',attr_price:'3'}]"),
                category("Size", "[{attr_value:'S',attr_price:'1'},{attr_value:'L',attr_price:'2'}]")));
    }

    @Test
    public void withoutAttributesUnitAndTotalAreTheShopPrice() {
        open(new ArrayList<>());
        assertEquals("10", text(R.id.tvPrice));
        assertEquals("10.00", text(R.id.tvTotalPrice));
        // With no groups, the first category label shows placeholder text instead of a group name.
        assertEquals("暂无属性", text(R.id.attrCategory1));
    }

    @Test
    public void plusRaisesQuantityAndTotal() {
        open(new ArrayList<>());
        root.findViewById(R.id.iv_plus).performClick();
        root.findViewById(R.id.iv_plus).performClick();
        // Two presses from the starting quantity of 1 give 3, and the total becomes 3 × 10 =
        // 30.00.
        assertEquals("3", text(R.id.tv_goid));
        assertEquals("30.00", text(R.id.tvTotalPrice));
    }

    @Test
    public void minusStopsAtOne() {
        open(new ArrayList<>());
        root.findViewById(R.id.iv_plus).performClick();
        root.findViewById(R.id.iv_minus).performClick();
        root.findViewById(R.id.iv_minus).performClick();
        // Plus then two minus presses would reach 0, but the second minus has no effect, so the
        // quantity stays 1 in the view and in getGoodMount.
        assertEquals("1", text(R.id.tv_goid));
        assertEquals("10.00", text(R.id.tvTotalPrice));
        assertEquals(1, pop.getGoodMount());
    }

    @Test
    public void pickingAValueAddsItsPriceAndTheOtherGroupsFirstPrice() {
        openWithTwoGroups();
        assertEquals("Colour", text(R.id.attrCategory1));
        assertEquals("13.00", text(R.id.tvPrice)); // 10 + Red 2 + S 1
        root.findViewById(R.id.iv_plus).performClick();
        pick(R.id.myGv1, 1);
        assertEquals("14.00", text(R.id.tvPrice)); // 10 + Blue 3 + S 1
        // Quantity was raised to 2 before the pick, and the total follows the new unit price:
        // 14.00 × 2 = 28.00.
        assertEquals("28.00", text(R.id.tvTotalPrice));
    }

    @Test
    public void confirmReportsPickedValuesAndUnitPriceAndCloses() {
        openWithTwoGroups();
        pop.showAsDropDown(activity.getWindow().getDecorView());
        // Robolectric's application shadow returns the popup just shown, so its showing state can
        // be checked before and after.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        pick(R.id.myGv1, 1);
        pick(R.id.myGv2, 1);
        root.findViewById(R.id.iv_plus).performClick();
        root.findViewById(R.id.pop_ok).performClick();
        // Blue and L are joined in group order. The reported price is the unit price 10 + 3 + 2 =
        // 15.00, not the total for quantity 2.
        assertEquals("Blue,L", confirmed[0]);
        assertEquals("15.00", confirmed[1]);
        assertFalse(window.isShowing());
    }

    @Test
    public void closeDismissesWithoutConfirming() {
        open(new ArrayList<>());
        pop.showAsDropDown(activity.getWindow().getDecorView());
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        root.findViewById(R.id.pop_del).performClick();
        assertFalse(window.isShowing());
        // The close button dismisses without calling onClickOKPop, so nothing was recorded.
        assertNull(confirmed[0]);
    }
}
