package com.fenvobex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.treeListView.TreeViewList;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsScratchTest extends ClubTestBase {
	@Test
	public void shots() throws Exception {
		android.graphics.BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), R.drawable.avatar_default);
		MainActivity a = startMain();
		if (a.findViewById(R.id.lvNews) == null) { ((android.widget.TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("news"); idle(); }
		final ListView list = (ListView) a.findViewById(R.id.lvNews);
		waitUntil("10", () -> list.getCount() == 10);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		final TreeViewList tree = (TreeViewList) a.findViewById(R.id.commentsListView);
		waitUntil("comments", () -> tree.getCount() == 4);
		View header = tree.getChildAt(0);
		tree.setSelection(1);
		idle();
		screenshot(a, "news_comments");
		header.findViewById(R.id.shareLayout).performClick();
		idle();
		android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("1");
		shot(d.getDialog().getWindow().getDecorView(), "news_share_dialog");
		d.dismiss();
		idle();
		com.fenvobex.models.SocialUser u = new com.fenvobex.models.SocialUser();
		FenvobexApp.socialEngine.setSc_user(u);
		tree.setSelection(1);
		idle();
		tree.getChildAt(0).findViewById(R.id.replyLayout).performClick();
		idle();
		shot(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "news_comment_dialog");
	}

	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
