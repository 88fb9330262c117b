package com.quasavo.parryreward;

/**
 * JP correction of a rejected bill, opened from the report list with MainFlag "J".
 */
public class InvREntryActivityJp extends InvREntryActivity {

	@Override
	protected Class<?> home() {
		return MenuItemJp.class;
	}
}
