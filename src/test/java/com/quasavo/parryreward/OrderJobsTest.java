/*
 * Follows an order from the Utsav menu through a category's product grid, a product page, the cart
 * and the purchase dialog, then reads the order history. The menu field holds the programme menu
 * that signInToUtsav sets, and every helper taps from it, so a test must sign in before calling
 * item or product. Rows are built straight from the grid adapters, and each purchase step confirms
 * its dialog with the positive button.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

/** Orders: a category's products, the cart, the order and the order history. */
public class OrderJobsTest extends AppTest {

	/**
	 * Set by signInToUtsav; null until then, so item and product need sign-in first.
	 */
	private Activity menu;

	private Activity item(int id) throws Exception {
		tap(menu, id);
		return follow(menu);
	}

	private static View row(Activity screen, int grid, int i) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(grid);
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the category's i-th product from OrdCat. */
	private Activity product(int category, int i) throws Exception {
		Activity categories = item(R.id.order);
		tap(categories, category);
		Activity products = follow(categories);
		// The click goes to the row's inner relative view, not through the grid's item click.
		row(products, R.id.gridview, i).findViewById(R.id.relative).performClick();
		return follow(products);
	}

	/** Adds the shown product to the cart with this quantity and opens the cart. */
	private Activity addAndOpenCart(Activity product, String qty) throws Exception {
		type(product, R.id.qty, qty);
		// Purchase asks for confirmation; the positive button adds the typed quantity to the cart.
		tap(product, R.id.purchase);
		press(DialogInterface.BUTTON_POSITIVE);
		tap(product, R.id.cart);
		return follow(product);
	}

	/** Buys the cart and returns the text of the dialog that answers. */
	private String buy(Activity cart) {
		tap(cart, R.id.purchase);
		press(DialogInterface.BUTTON_POSITIVE);
		// The reply is read from the dialog's body view, trimmed of surrounding whitespace.
		return text(dialog().getWindow().getDecorView(), R.id.body).trim();
	}

	private void signInToUtsav() throws Exception {
		menu = menu(P, R.id.parryware);
	}

	@Test
	public void orderIsPlacedFromTheCartAndListedWithItsStatus() throws Exception {
		signInToUtsav();
		Activity categories = item(R.id.order);
		tap(categories, R.id.sanclean);
		Activity products = follow(categories);
		assertEquals(2, ((AdapterView<?>) products.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("ID:SC02", text(row(products, R.id.gridview, 1), R.id.id));
		row(products, R.id.gridview, 1).findViewById(R.id.relative).performClick();
		Activity product = follow(products);
		assertEquals("Tea flask - SC02", text(product.getWindow().getDecorView(), R.id.title));
		tap(product, R.id.purchase);
		// With no quantity typed, purchase is refused with a toast before any dialog.
		assertEquals("Quantity can not be 0", toast());
		Activity cart = addAndOpenCart(product, "2");
		assertEquals("Added to Cart!!", toast());
		// The cart row shows the typed quantity, 2, as "2 Qty".
		assertEquals("2 Qty", text(row(cart, R.id.gridview, 0), R.id.pts));

		assertEquals("Your order is successfully placed. This is your OrderID OR101", buy(cart));

		Activity history = item(R.id.orderhist);
		View order = row(history, R.id.gridView1, 0);
		assertEquals("OR101", text(order, R.id.uidtitle));
		// The history row carries today's date in dd-MM-yyyy, the ordered quantity and the new
		// order's status.
		assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), text(order, R.id.date));
		assertEquals("2", text(order, R.id.used));
		assertEquals("New Order (Processing)", text(order, R.id.processed));
	}

	@Test
	public void anOrderBeyondThePointsFailsAndKeepsTheCart() throws Exception {
		signInToUtsav();
		item(R.id.orderhist);
		assertEquals("No Order history found !!!", toast());
		Activity product = product(R.id.floorclean, 0);
		tap(product, R.id.cart);
		assertEquals("Your Cart is Empty!!", toast());

		Activity cart = addAndOpenCart(product, "3");
		// Three units are refused by the server; the same message appears again when the server
		// cannot be reached at all.
		assertEquals("Failed to place order! Please Try Again after sometime!!", buy(cart));
		unreachable(() -> assertEquals("Failed to place order! Please Try Again after sometime!!", buy(cart)));
		// The cart entry survives both failures: Props.map keeps it under the product id as
		// quantity, image URL, name and a final number, joined by comma, tilde and hash.
		assertEquals("3,http://203.0.113.10:9090/parryserver/files/fc01.png~Pressure cooker#200",
				com.quasavo.parryreward.util.Props.map.get("FC01"));
	}
}
