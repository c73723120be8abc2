/*
 * Stand-in for the phone: the host part that runs this app under Robolectric (its host here).
 * It starts the backend replacement, points the app at it (system property yanke.server), starts
 * the application and its launcher activity, and then plays the phone's part: it starts each
 * activity the app asks for, hands results back, closes finished ones, and lets a user (or a test)
 * look at the screen, tap, type, go back, wait and answer a gallery or camera request.
 */
package stub.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.hyphenate.chat.EMClient;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;

import mm.com.yanketianxia.android.activity.WelcomeActivity_;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.ConstantMapUtils_;
import mm.com.yanketianxia.android.utils.FileUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
	/** one running screen and the screen that started it */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Screen parent;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Screen parent) {
			this.controller = controller;
			this.intent = intent;
			this.parent = parent;
		}
	}

	public final BackendServer server;
	private final List<Screen> stack = new ArrayList<>();
	/** gallery, camera and crop requests that wait for `pick` */
	private final List<Intent> pendingRequests = new ArrayList<>();
	private final List<Activity> pendingParents = new ArrayList<>();
	private android.widget.Toast lastToast;

	private Phone(BackendServer server) {
		this.server = server;
	}

	/** starts the server and the app from its launcher, as a phone does */
	public static Phone start() throws Exception {
		// a new phone: no singleton of an earlier run keeps its old preferences or chat user
		for (Class<?> singleton : new Class<?>[]{SharePreferenceUtils_.class, AnimUtils_.class, ConstantMapUtils_.class, FileUtils_.class}) {
			Field instance = singleton.getDeclaredField("instance_");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		EMClient.getInstance().logout(true);
		Field store = EMClient.class.getDeclaredField("store");
		store.setAccessible(true);
		((java.util.Map<?, ?>) store.get(EMClient.getInstance())).clear();
		networkLatency();
		BackendServer server = BackendServer.start(0);
		System.setProperty("yanke.server", server.url());
		Phone phone = new Phone(server);
		phone.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity_.class), null);
		phone.settle(1);
		return phone;
	}

	/** from the main screen: the mine tab, its login entry, phone and password, login */
	public void login(String phoneNumber, String password) throws Exception {
		tap("tv_mainTab4");
		tap("ll_toEditUserInfo");
		type("et_phone", phoneNumber);
		type("et_password", password);
		tap("btn_login");
		settle(1);
	}

	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		stack.clear();
		server.stop();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	private void launch(Intent intent, Screen parent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (parent != null) {
			parent.controller.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parcelled(intent)).setup();
		stack.add(new Screen(controller, intent, parent));
	}

	/** runs the app's main thread for about this many seconds of real and virtual time */
	public void settle(double seconds) throws Exception {
		long last = System.currentTimeMillis();
		long end = last + (long) (seconds * 1000);
		do {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
			last = now;
			follow();
		} while (last < end);
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** starts what the app asked for and closes what it finished */
	private void follow() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			ComponentName component = next.getComponent();
			ResolveInfo resolved = component == null ? RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) : null;
			if (resolved != null) {
				// a link the app's manifest answers, e.g. yanke://app/filtered?major=...
				component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
				next.setComponent(component);
			}
			if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				launch(next, top);
			} else {
				pendingRequests.add(next);
				pendingParents.add(top == null ? null : top.controller.get());
				System.out.println("[外部请求] " + next.getAction() + (next.getData() != null ? " " + next.getData() : ""));
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) continue;
			stack.remove(i);
			screen.controller.pause().stop().destroy();
			if (screen.parent != null && stack.contains(screen.parent)) {
				try {
					shadowOf(screen.parent.controller.get()).receiveResult(screen.intent,
							shadowOf(activity).getResultCode(), parcelled(shadowOf(activity).getResultIntent()));
				} catch (RuntimeException notForResult) {
					// started without a request code: there is no result to hand back
				}
			}
			if (i == stack.size() && !stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.restart().resume();
			}
		}
	}

	/** the current screen's newest dialog still shown (an older one stays up under a closed newer one) */
	private Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			android.content.Context context = dialog.getContext();
			while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
				context = ((android.content.ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && (!(context instanceof Activity) || context == current())) return dialog;
		}
		return null;
	}

	private View root() {
		Dialog dialog = shownDialog();
		if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
		Activity activity = current();
		return activity == null ? null : activity.getWindow().getDecorView();
	}

	/** finds a shown view by its id name, else by its text (exact, then contained) */
	public View find(String key) {
		View root = root();
		if (root == null) return null;
		List<View> views = new ArrayList<>();
		collect(root, views);
		for (View v : views) if (key.equals(idName(v))) return v;
		for (View v : views) if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
		for (View v : views) if (v instanceof TextView && ((TextView) v).getText().toString().contains(key)) return v;
		return null;
	}

	private static void collect(View view, List<View> out) {
		if (!view.isShown()) return;
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0) return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void tap(String key) throws Exception {
		View view = find(key);
		if (view == null) throw new IllegalArgumentException("没有找到: " + key);
		if (clickItem(view, false)) {
			settle(1);
			return;
		}
		View target = view;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target = target.isClickable() ? target : view;
		if (!target.isEnabled()) throw new IllegalStateException("不可用: " + key);
		target.performClick();
		settle(1);
	}

	public void type(String key, String text) throws Exception {
		View view = find(key);
		if (!(view instanceof EditText)) throw new IllegalArgumentException("不是输入框: " + key);
		view.requestFocus();
		((EditText) view).setText(text);
		settle(0.3);
	}

	public void back() throws Exception {
		Dialog dialog = shownDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else if (current() != null) {
			current().onBackPressed();
		}
		settle(1);
	}

	/** answers the newest gallery, camera or crop request with this image file */
	public void pick(File image) throws Exception {
		if (pendingRequests.isEmpty()) throw new IllegalStateException("没有等待中的图片请求");
		Intent request = pendingRequests.remove(pendingRequests.size() - 1);
		Activity parent = pendingParents.remove(pendingParents.size() - 1);
		Intent data = new Intent();
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			File target = new File(output.getPath());
			target.getParentFile().mkdirs();
			try (InputStream in = Files.newInputStream(image.toPath()); OutputStream out = new FileOutputStream(target)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			}
			data.setData(output);
		} else {
			data.setData(Uri.fromFile(image));
			galleryRow(data.getData(), image);
		}
		shadowOf(parent).receiveResult(request, Activity.RESULT_OK, data);
		settle(1);
	}

	/** the visible texts with their view id names, and a new toast if there was one */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("== ").append(activity == null ? "(无)" : activity.getClass().getSimpleName()).append('\n');
		View root = root();
		if (root != null) {
			List<View> views = new ArrayList<>();
			collect(root, views);
			for (View v : views) {
				String id = idName(v);
				if (v instanceof TextView) {
					String text = ((TextView) v).getText().toString();
					if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
						text = "(" + ((EditText) v).getHint() + ")";
					}
					if (!text.isEmpty() || v instanceof EditText || v.isClickable()) out.append(id == null ? "-" : id).append(": ").append(text.replace('\n', ' ')).append('\n');
				} else if (id != null && (v.isClickable() || v instanceof ImageView)) {
					out.append(id).append(": [").append(v.getClass().getSimpleName()).append("]\n");
				}
			}
		}
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			out.append("[提示] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	/** draws the current screen (and a shown dialog over it) to a PNG file */
	public void screenshot(File png) throws Exception {
		int w = 360, h = 640;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Activity activity = current();
		if (activity != null) draw(activity.getWindow().getDecorView(), canvas, w, h, false);
		Dialog dialog = shownDialog();
		if (dialog != null && dialog.isShowing()) {
			canvas.drawColor(0x66000000);
			draw(dialog.getWindow().getDecorView(), canvas, w, h, true);
		}
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void draw(View view, Canvas canvas, int w, int h, boolean centred) {
		int mode = centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		int save = canvas.save();
		if (centred) canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
		view.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** a row of a list (AdapterView) that holds this view: tell the list its item was clicked or long-pressed */
	private static boolean clickItem(View view, boolean longPress) {
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (longPress ? row.isLongClickable() : row.isClickable()) return false;
			if (!(row.getParent() instanceof android.widget.AdapterView)) continue;
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			if (!longPress) return list.performItemClick(row, position, list.getItemIdAtPosition(position));
			android.widget.AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
			return listener != null && listener.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		}
		return false;
	}

	/** a long press on a shown view (by id name or text), or on the list row that holds it */
	public void press(String key) throws Exception {
		View view = find(key);
		if (view == null) throw new IllegalArgumentException("没有找到: " + key);
		if (!clickItem(view, true)) {
			View target = view;
			while (!target.isLongClickable() && target.getParent() instanceof View) target = (View) target.getParent();
			target.performLongClick();
		}
		settle(1);
	}

	/** pulls down the shown refresh layout with this id name (the one on screen), as a user's pull does */
	public void refresh(String key) throws Exception {
		View root = root();
		List<View> views = new ArrayList<>();
		if (root != null) collect(root, views);
		for (View v : views) {
			if (!(v instanceof android.support.v4.widget.SwipeRefreshLayout) || !key.equals(idName(v)) || !v.getGlobalVisibleRect(new android.graphics.Rect())) continue;
			for (Field f : android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredFields()) {
				if (f.getType() != android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener.class) continue;
				f.setAccessible(true);
				((android.support.v4.widget.SwipeRefreshLayout) v).setRefreshing(true);
				((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
				settle(1);
				return;
			}
		}
		throw new IllegalArgumentException("没有找到: " + key);
	}

	/** drags the shown list with this id name (or the list inside it) up as a finger does until its end shows, so its RefreshAndLoadLayout loads the next page */
	public void more(String key) throws Exception {
		View root = root();
		List<View> views = new ArrayList<>();
		if (root != null) collect(root, views);
		android.graphics.Rect r = new android.graphics.Rect();
		for (View v : views) {
			if (!key.equals(idName(v)) || !v.getGlobalVisibleRect(r)) continue;
			List<View> inside = new ArrayList<>();
			collect(v, inside);
			View list = v;
			for (int j = inside.size() - 1; j >= 0; j--) if (inside.get(j) instanceof android.support.v7.widget.RecyclerView) list = inside.get(j);
			for (int i = 0; i < 50 && (i == 0 || list.canScrollVertically(1)); i++) {
				// the finger goes down low in the list, moves up, holds still and lifts (no fling)
				long t = android.os.SystemClock.uptimeMillis();
				float x = r.centerX(), from = r.bottom - r.height() / 5f, to = r.top + r.height() / 5f;
				root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
				for (int step = 1; step <= 10; step++)
					root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, to, 0));
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, to, 0));
			}
			settle(1);
			return;
		}
		throw new IllegalArgumentException("没有找到: " + key);
	}

	/** gives a shown rating bar (by id name) this many stars, as touching that star does */
	public void rate(String key, float stars) throws Exception {
		View view = find(key);
		if (!(view instanceof android.widget.RatingBar)) throw new IllegalArgumentException("不是评分条: " + key);
		((android.widget.RatingBar) view).setRating(stars);
		settle(0.3);
	}

	/** swipes this pager (or the first pager inside this view) to its next page */
	public void swipe(String key) throws Exception {
		View view = find(key);
		List<View> views = new ArrayList<>();
		if (view != null) collect(view, views);
		for (View v : views) {
			if (v instanceof android.support.v4.view.ViewPager) {
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				settle(0.5);
				return;
			}
		}
		throw new IllegalArgumentException("没有可翻页的视图: " + key);
	}

	/** network answers reach the main thread 50 ms later, as on a device: after the first frame (menu) of the screen that asked */
	private static void networkLatency() {
		RxAndroidPlugins.getInstance().reset();
		RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
			@Override
			public rx.Scheduler getMainThreadScheduler() {
				final rx.Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());
				return new rx.Scheduler() {
					@Override
					public Worker createWorker() {
						final Worker worker = main.createWorker();
						return new Worker() {
							@Override
							public rx.Subscription schedule(rx.functions.Action0 action) {
								return worker.schedule(action, 50, TimeUnit.MILLISECONDS);
							}

							@Override
							public rx.Subscription schedule(rx.functions.Action0 action, long delay, TimeUnit unit) {
								return worker.schedule(action, unit.toMillis(delay) + 50, TimeUnit.MILLISECONDS);
							}

							@Override
							public void unsubscribe() {
								worker.unsubscribe();
							}

							@Override
							public boolean isUnsubscribed() {
								return worker.isUnsubscribed();
							}
						};
					}
				};
			}
		});
		AndroidSchedulers.reset();
	}

	/** presses the keyboard's action key (search / done) in this input box */
	public void enter(String key) throws Exception {
		View view = find(key);
		if (!(view instanceof EditText)) throw new IllegalArgumentException("不是输入框: " + key);
		((EditText) view).onEditorAction(((EditText) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		settle(1);
	}

	/** an intent as the other screen gets it on a phone: its extras cross the binder, so they are copies */
	private static Intent parcelled(Intent intent) {
		if (intent == null) return null;
		android.os.Parcel parcel = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** the gallery's answer to a query on the image it returned: one row whose file column (_data) is the image's path */
	private static void galleryRow(Uri uri, File image) {
		org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
		row.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][]{{image.getAbsolutePath()}});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
	}

	/** taps the last shown view with this id name (e.g. the add tile that ends a grid of photos) */
	public void tapLast(String key) throws Exception {
		View root = root();
		List<View> views = new ArrayList<>();
		if (root != null) collect(root, views);
		for (int i = views.size() - 1; i >= 0; i--) {
			if (!key.equals(idName(views.get(i)))) continue;
			View target = views.get(i);
			while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
			if (!target.isEnabled()) throw new IllegalStateException("不可用: " + key);
			target.performClick();
			settle(1);
			return;
		}
		throw new IllegalArgumentException("没有找到: " + key);
	}
}
