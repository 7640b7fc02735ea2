/*
 * Checks that each public field of every nested class of R resolves, through the app's Resources,
 * back to its own package, type and field name.
 */
package melrirex.passworld;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyFieldOfRResolvesToItsOwnResource() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name = type.getSimpleName() + "/" + field.getName();
				// For example, id.login_button must resolve to melrirex.passworld:id/login_button,
				// and the same name serves as the failure message.
				assertEquals(name, "melrirex.passworld:" + name, resources.getResourceName(id));
			}
		}
	}
}
