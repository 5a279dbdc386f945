/*
 * Home screen. It inflates the main layout into the drawer and shows eight receipt types in a
 * two-column grid. Tapping a tile opens the calculator dialog or the company-info screen. It also
 * requests permissions, and loads a banner unless the user is premium. Back closes an open drawer
 * or else asks before exiting. A feedback prompt is shown at most once per launch of the screen,
 * and its next time is kept in FeedbackPrefs.
 */
package com.valvirel.receipt.maker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.FirebaseFirestore;
import com.maltaisn.calcdialog.CalcDialog;
import com.valvirel.receipt.maker.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import app.AppComponents;

import receipt.binding.ActivityMainBinding;

import app.core.FeedbackPrefs;

import app.ads.AdConsent;
import helper.PermissionHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class HomeActivity extends NavigationDrawerActivity {
	public static final int DEFAULT_SPAN = 8;

	private ActivityMainBinding mainBinding;
	private View adSpace;
	/**
	 * Static, so it outlives any one activity instance. buildItemList clears it before refilling,
	 * so a repeated onCreate does not duplicate entries. The adapter keeps this same list rather
	 * than a copy.
	 */
	private static final ArrayList<HomeItemData> itemList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -- set content view for this activity
		var contentView = getLayoutInflater()
				.inflate(R.layout.activity_main, getDrawerBinding().drawerLayout, false);
		// The layout is inflated with attachToRoot false, so it gets the drawer's layout params
		// without being added. Adding it at index 0 keeps it below the navigation view, so the
		// open drawer draws over it.
		mainBinding = ActivityMainBinding.bind(contentView);
		getDrawerBinding().drawerLayout.addView(contentView, 0);
		// -- show data on UI
		mainBinding.receiptTypeList.setLayoutManager(new GridLayoutManager(this, 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		mainBinding.receiptTypeList.setAdapter(buildItemList());
		// -- set action for sidebar switch button
		mainBinding.menuButton.setOnClickListener(
				view -> getDrawerBinding().drawerLayout.openDrawer(getDrawerBinding().navigationView));
		// -- request permissions
		PermissionHelper.INSTANCE.requestPermissions(this);
		// -- may be show feedback
		maybeShowFeedbackDialog();
	}

	@Override
	public void onDestroy() {
		// Releases the shared components that SplashActivity prefetches.
		AppComponents.from(this).release();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both callbacks are empty, so a grant or a denial changes nothing on this screen.
		PermissionHelper.INSTANCE.handleResult(
				requestCode,
				grantResults,
				new PermissionHelper.Companion.PermissionCallback() {
					@Override
					public void onDenied() {}

					@Override
					public void onGranted() {}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// -- load ads or hide the ad view
		if (!AdConsent.Companion.isPremium(this)) {
			// The banner loads on every resume; the spacer view is added to the container once.
			AdRequest adRequest = new AdRequest.Builder().build();
			mainBinding.adLayout.adView.loadAd(adRequest);
			if (adSpace == null) {
				final var space = new View(this);
				// The spacer is twice AdSize.BANNER's height, so content can sit clear of the
				// banner.
				space.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, AdSize.BANNER.getHeight() * 2));
				mainBinding.adContainer.addView(space);
				adSpace = space;
			}
		} else {
			// Premium users get the banner hidden and no spacer added.
			mainBinding.adLayout.adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the drawer; only with the drawer shut does it ask to exit.
		if (getDrawerBinding().drawerLayout.isDrawerOpen(getDrawerBinding().navigationView)) {
			getDrawerBinding().drawerLayout.closeDrawer(getDrawerBinding().navigationView);
		} else {
			showExitDialog(getString(R.string.exit), true);
		}
	}

	/**
	 * With finishAction false, OK only dismisses the dialog, the same as cancel.
	 */
	private void showExitDialog(@NotNull String message, boolean finishAction) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(
						android.R.string.ok,
						(dialog, which) -> {
							if (finishAction) {
								finish();
							}
						}
				)
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	private void scheduleFeedbackPrompt() {
		final Calendar calendar = Calendar.getInstance();
		int plusDays = new Random().nextInt(6) + 1; // between 1 2 3 4 5 6 days, not 0days
		// Stores now plus 1 to 6 days as epoch milliseconds, e.g. plusDays 3 gives a value three
		// days ahead.
		calendar.add(Calendar.DAY_OF_MONTH, plusDays);
		FeedbackPrefs.INSTANCE.setNextPromptTime(this, calendar.getTimeInMillis());
	}

	private void maybeShowFeedbackDialog() {
		// 0 means nothing is scheduled yet. A negative value, -1 as stored by Submit or Never,
		// disables the prompt for good. A positive value is the epoch-millisecond time after which
		// the dialog may appear.
		long prompt = FeedbackPrefs.INSTANCE.getNextPromptTime(this);
		// On the very first run the dialog is not shown; the first prompt is only scheduled.
		if (prompt == 0) {
			scheduleFeedbackPrompt();
			return;
		}
		// Zero is handled above, so this catches only the -1 "never again" marker.
		if (prompt <= 0) {
			return;
		}
		long now = Calendar.getInstance().getTimeInMillis(); // in milliseconds
		// The dialog appears only once the current time is strictly past the stored time.
		if (now <= prompt) {
			return;
		}
		var view = getLayoutInflater().inflate(
				R.layout.layout_feedback_popup, null, false);
		var builder = new AlertDialog.Builder(this);
		TextInputEditText name = view.findViewById(R.id.feedback_name);
		TextInputEditText email = view.findViewById(R.id.feedback_email);
		TextInputEditText content = view.findViewById(R.id.feedback_content);
		builder.setView(view);
		builder.setTitle(R.string.feedback_title);
		// Later pushes the prompt another 1 to 6 days out.
		builder.setNegativeButton("Later", (dialog, which) -> {
			dialog.dismiss();
			scheduleFeedbackPrompt();
		});
		// The three fields are added as a new document in the Firestore "feedback" collection. The
		// prompt is disabled with -1 at once, without waiting for the write to finish.
		builder.setPositiveButton("Submit", (dialog, which) -> {
			Map<String, Object> data = new HashMap<>();
			data.put("name", String.valueOf(name.getText()));
			data.put("email", String.valueOf(email.getText()));
			data.put("content", String.valueOf(content.getText()));

			FirebaseFirestore shared = FirebaseFirestore.getInstance();
			shared.collection("feedback").add(data);

			FeedbackPrefs.INSTANCE.setNextPromptTime(this, -1);
		});
		// Never disables the prompt without sending anything.
		builder.setNeutralButton("Never", (dialog, which) ->
				FeedbackPrefs.INSTANCE.setNextPromptTime(HomeActivity.this, -1));
		builder.show();
	}

	/**
	 * The type codes 10 to 17 are also matched in bindItem, for icons, and in openItem, where 17
	 * means calculator. A new type needs a case in both places.
	 */
	private ReceiptTypeAdapter buildItemList() {
		itemList.clear();
		itemList.add(new HomeItemData(10, getString(R.string.home_item_text_general)));
		itemList.add(new HomeItemData(11, getString(R.string.home_item_text_feeding)));
		itemList.add(new HomeItemData(12, getString(R.string.home_item_text_hotel)));
		itemList.add(new HomeItemData(13, getString(R.string.home_item_text_internet)));
		itemList.add(new HomeItemData(14, getString(R.string.home_item_text_laundry)));
		itemList.add(new HomeItemData(15, getString(R.string.home_item_text_transport)));
		itemList.add(new HomeItemData(16, getString(R.string.home_item_text_gas)));
		itemList.add(new HomeItemData(17, getString(R.string.home_item_text_calculator)));
		return new ReceiptTypeAdapter(this, itemList);
	}

	/**
	 * Value holder for one home tile. Equality uses both type and description. hashCode calls
	 * description.hashCode(), so description must not be null.
	 */
	public static final class HomeItemData {
		private final int type;
		private final String description;

		public final String getDescription() {
			return description;
		}

		public final int getType() {
			return type;
		}

		public HomeItemData(int type,
					 @NonNull String desc) {
			this.type = type;
			this.description = desc;
		}

		@NonNull
		@Override
		public String toString() {
			return "HomeItemData(type=" + type + ", desc=" + description + ")";
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof HomeItemData)) return false;
			var that = (HomeItemData) other;
			if (this.type != that.type) return false;
			//noinspection RedundantIfStatement
			if (!Objects.equals(this.description, that.description)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			int result = type;
			result = 31 * result + description.hashCode();
			return result;
		}
	}

	/**
	 * Raw adapter. onBindViewHolder casts to ReceiptTypeViewHolder, which is the only holder type
	 * onCreateViewHolder creates.
	 */
	public static final class ReceiptTypeAdapter extends RecyclerView.Adapter {
		public static final class ReceiptTypeViewHolder extends RecyclerView.ViewHolder {
			private final ImageView icon;
			private final TextView title;

			public ReceiptTypeViewHolder(@NonNull View itemView) {
				super(itemView);
				icon = itemView.findViewById(R.id.receipt_icon);
				title = itemView.findViewById(R.id.receipt_title);
			}

			public final void setIcon(@DrawableRes int resId) {
				icon.setImageResource(resId);
			}

			public final void setTitle(@NonNull String text) {
				title.setText(text);
			}

			public final void setClickListener(@NonNull View.OnClickListener listener) {
				itemView.setOnClickListener(listener);
			}
		}

		private final Context context;
		private final ArrayList<HomeItemData> items;

		private void showCalculator() {
			// The dialog needs a FragmentManager, so a context that is not a FragmentActivity does
			// nothing.
			if (context instanceof FragmentActivity) {
				final CalcDialog dialog = new CalcDialog();
				dialog.getSettings().setExpressionShown(true);
				dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "calc_dialog");
			}
		}

		private void openItem(int type) {
			// Type 17 opens the calculator in place. Every other type is passed to
			// CompanyInfoActivity as its receipt type.
			if (type == 17) {
				showCalculator();
			} else {
				context.startActivity(
						CompanyInfoActivity.Companion.createIntent(context, type));
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindItem((ReceiptTypeViewHolder) holder, position);
		}

		public void bindItem(@NonNull ReceiptTypeAdapter.ReceiptTypeViewHolder holder,
					  int position) {
			// An unknown type maps to null, and the return leaves the holder's icon, title and
			// click listener unchanged.
			Integer icon = switch (items.get(position).getType()) {
				case 10 -> R.drawable.home_general;
				case 11 -> R.drawable.home_feeding;
				case 12 -> R.drawable.home_hotel;
				case 13 -> R.drawable.home_internet;
				case 14 -> R.drawable.home_laundry;
				case 15 -> R.drawable.home_transport;
				case 16 -> R.drawable.home_gas;
				case 17 -> R.drawable.home_calculator;
				default -> null;
			};
			if (icon == null) {
				return;
			}
			holder.setIcon(icon);
			holder.setTitle(items.get(position).getDescription());
			// Captures the position at bind time; the tap reads the item at that index when it
			// happens.
			holder.setClickListener(view -> openItem(items.get(position).getType()));
		}

		@NonNull
		@Override
		public ReceiptTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			final var view = LayoutInflater.from(context)
					.inflate(R.layout.item_receipt_type, parent, false);
			return new ReceiptTypeViewHolder(view);
		}

		public ReceiptTypeAdapter(@NonNull Context context, @NonNull ArrayList<HomeItemData> items) {
			this.context = context;
			this.items = items;
		}
	}

	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}
	}
}
