/*
 * Tests the card insert screen: a valid card saved as a type "2" row, and one refusal per check,
 * each leaving the screen open and storing nothing.
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsertCreditCardActivityTest {
	/**
	 * Order of the values fill takes: name, four number groups, PIN twice, owner, expiry month and
	 * year, security code.
	 */
	private static final int[] FIELDS = {R.id.insert_card_name, R.id.insert_number1, R.id.insert_number2,
			R.id.insert_number3, R.id.insert_number4, R.id.insert_pin, R.id.insert_pin2, R.id.insert_owner,
			R.id.insert_month_expiry, R.id.insert_year_expiry, R.id.insert_security_code};

	private static void fill(InsertCreditCardActivity insert, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			type(insert, FIELDS[i], values[i]);
		}
	}

	@Test
	public void savesACardWithTypeTwoAndReturnsHome() {
		HomeActivity home = home();
		InsertCreditCardActivity insert = InsertActivitiesTest.open(home, R.id.home_dialog_category_credit_card, InsertCreditCardActivity.class);
		fill(insert, "visa", "1111", "2222", "3333", "4444", "1234", "1234", "Anna Rossi", "7", "27", "999");
		menu(insert, R.id.menu_save);
		assertEquals(insert.getString(R.string.save_button_ok), ShadowToast.getTextOfLatestToast());
		follow(insert, HomeActivity.class);
		// The four groups are joined into one number and the PIN takes the secret's place. The
		// name is upper-cased, and owner, month, year and code fill the card columns.
		assertEquals(Arrays.asList("2,VISA,1111222233334444,1234,Anna Rossi,7,27,999"), rows());
	}

	private static void refused(InsertCreditCardActivity insert, int message, String... values) {
		fill(insert, values);
		menu(insert, R.id.menu_save);
		assertAlert(message);
		assertNull(shadowOf(insert).getNextStartedActivity());
	}

	@Test
	public void refusesEmptyFieldsSpacesDifferingPinsAWrongExpiryAndAnExistingCard() {
		// An existing card named "visa"; the last case types "Visa" and is refused as existing, so
		// the check ignores case.
		store("2", "visa", "1", "2", "3", "4", "5", "6");
		InsertCreditCardActivity insert = launch(InsertCreditCardActivity.class, null);
		refused(insert, R.string.save_button_not_typed, "card", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "7", "27", "");
		// A space in the security code gets the same message as a space in the PIN.
		refused(insert, R.string.save_button_space_pin, "card", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "7", "27", "9 9");
		refused(insert, R.string.save_button_space_pin, "card", "1111", "2222", "3333", "4444", "12 4", "12 4", "Anna", "7", "27", "999");
		refused(insert, R.string.save_button_no_matching2, "card", "1111", "2222", "3333", "4444", "1234", "1235", "Anna", "7", "27", "999");
		// Months 0 and 13 fall outside 1 to 12. Month 12 with year 12 is refused too, while month
		// 12 with year 13 passes the expiry check and reaches the existing-card check.
		refused(insert, R.string.insert_alert_dialog_expiry_message, "card", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "0", "27", "999");
		refused(insert, R.string.insert_alert_dialog_expiry_message, "card", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "13", "27", "999");
		refused(insert, R.string.insert_alert_dialog_expiry_message, "card", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "12", "12", "999");
		refused(insert, R.string.save_button_account_exists2, "Visa", "1111", "2222", "3333", "4444", "1234", "1234", "Anna", "12", "13", "999");
		assertEquals(1, rows().size());
	}
}
