/*
 * Checks that the contacts screen lists the saved user's teachers at once and the classmates once
 * their request answers. It reads each row through the adapter instead of the laid-out list.
 */
package com.belmenex.yellowhat.find;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.ContactsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

public class ContactsActivityTest extends AppTest {

	/** Row i of the list as its adapter draws it: "name|avatar url or -". */
	private static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		Object avatar = ((SimpleDraweeView) row.findViewById(R.id.head_iv)).getController();
		// The first alternative keeps the text after "/files/" up to a comma, brace or space. The
		// second matches anything else and yields an empty string, shown as "-". For example,
		// "…/files/t001.png, …" gives "t001.png".
		String url = avatar == null ? "" : avatar.toString().replaceAll("(?s).*/files/([^,} ]*).*|(?s).*", "$1");
		return ((TextView) row.findViewById(R.id.name_tv)).getText() + "|" + (url.isEmpty() ? "-" : url);
	}

	@Test
	public void listsTeachersOfTheSavedUserAndClassmates() {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		ContactsActivity contacts = open(ContactsActivity.class, null);
		ListView teachers = (ListView) contacts.findViewById(R.id.teacher_lv);
		assertEquals("王丽 语文（班主任）|t001.png", row(teachers, 0));
		assertEquals("李强 数学（副班主任）|t002.png", row(teachers, 1));
		assertEquals("赵敏 英语|t003.png", row(teachers, 2));

		final ListView students = (ListView) contacts.findViewById(R.id.student_lv);
		// Classmates arrive through a later request, so the test waits for the adapter before
		// counting rows.
		waitFor(() -> students.getAdapter() != null);
		assertEquals(3, students.getAdapter().getCount());
		assertEquals("张小明|stu001.png", row(students, 0));
		assertEquals("张小红|stu002.png", row(students, 1));
		assertEquals("李小华|-", row(students, 2));
	}
}
