/*
 * Drives the detail screen's template picker against the server state. picker() waits for the
 * list's adapter, opens the picker from the detail menu and waits until every row is laid out.
 * rows() then reads each row's name and adds a check mark where one shows. The test first trims
 * the server's templates to ids starting with "9". It checks that confirming with nothing chosen
 * shows the tip and keeps the picker open. It then picks the second row, confirms, and checks both
 * the stored post meta and the mark on a freshly built detail.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The template picker of the detail of 苏晚晴's (9001) post 9001: the template chosen is stored for the post. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTemplateTest extends AppTest {

    /** The detail's template picker, opened from its menu once the templates have come. */
    private static RecyclerView picker(Activity detail) throws Exception {
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_template);
        // The menu is tapped only after the list has an adapter, so the picker opens with its
        // templates already in place.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        NewsSettingActivityTest.menu(detail, "更换模板");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_popup_template).getVisibility());
        // rows() walks only attached children, so waiting until the child count equals the item
        // count lets it read every template.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == list.getAdapter().getItemCount();
            }
        });
        return list;
    }

    /** Each template's name as its row shows it, with its check mark. */
    private static List<String> rows(RecyclerView list) {
        // Idling the main looper first runs pending clicks and layout, so the check marks reflect
        // the latest tap.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with a visible iv_checked view reads e.g. "信笺 ✓", otherwise just "信笺".
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText()
                    + (row.findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE ? " ✓" : ""));
        }
        return rows;
    }

    @Test
    public void theChosenTemplateIsStoredForThePost() throws Exception {
        // only the templates of this area's seed, not those another area seeds
        com.google.gson.JsonArray templates = server.state().getAsJsonArray("templates");
        // Walking backward keeps the indices valid while removing: removing index i shifts only
        // later entries, and those were already visited.
        for (int i = templates.size() - 1; i >= 0; i--) {
            // Ids are compared as strings: "9002" stays, while an id such as "101" is removed.
            if (!templates.get(i).getAsJsonObject().get("id").getAsString().startsWith("9")) {
                templates.remove(i);
            }
        }
        // Stored before the app starts, so the launched app reads user 9001 as signed in.
        PreUtils.putString("userJson", "{\"uid\":9001,\"nickname\":\"苏晚晴\",\"token\":\"tk-9001-5d21\"}");
        final Activity detail = NewsSettingActivityTest.detail();
        RecyclerView list = picker(detail);
        assertEquals(Arrays.asList("素白", "信笺", "夜读"), rows(list));

        // none chosen yet: the tip, and the picker stays
        detail.findViewById(R.id.btn_confirm).performClick();
        // Compared with the app's own string resource, so the check follows its wording.
        assertEquals(detail.getString(R.string.post_need_template), ShadowToast.getTextOfLatestToast());
        final View picker = detail.findViewById(R.id.ll_popup_template);
        assertEquals(View.VISIBLE, picker.getVisibility());

        // Child 1 is the second row, 信笺; after the tap it is the only row with the mark.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("素白", "信笺 ✓", "夜读"), rows(list));
        detail.findViewById(R.id.btn_confirm).performClick();
        // The wait for GONE comes before the stored post is read, so the confirm has finished
        // first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.getVisibility() == View.GONE;
            }
        });
        // post() returns a deep copy of post 9001 taken under the state's lock; its meta _page_tpl
        // holds the chosen template's id, 9002 for 信笺.
        assertEquals("9002", NewsSettingActivityTest.post(server).getAsJsonObject("meta").get("_page_tpl").getAsString());
        // the detail opened again marks it as the post's
        Activity again = Robolectric.buildActivity(NewsDetailActivity.class, detail.getIntent()).setup().get();
        assertEquals(Arrays.asList("素白", "信笺 ✓", "夜读"), rows(picker(again)));
    }
}
