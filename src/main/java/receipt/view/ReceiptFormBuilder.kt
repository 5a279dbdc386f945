/*
 * Builds a receipt entry form in code on top of one inflated base layout. Each create method
 * inflates a row binding, applies the shared typeface to its labels and returns the binding so the
 * caller can read or wire its fields. Most rows are appended to the scrolling linear container in
 * call order, while buttons and the ads view go to the root or the outer container. Date and time
 * fields are read-only and get their text only from picker dialogs through calendars captured in
 * their listeners. A global layout listener treats a large height gap as an open keyboard and
 * hides bottom buttons and the ad while it is open.
 */
package receipt.view

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.valvirel.receipt.maker.R
import com.valvirel.receipt.maker.activity.UpgradeRequiredActivity
import app.ads.AdConsent
import app.core.AdBanner
import app.core.DialogHelper
import app.core.FeedbackPrefs
import receipt.binding.ActivityReceiptBinding
import receipt.binding.AddingLogoBinding
import receipt.binding.AdsViewBinding
import receipt.binding.BottomTextViewBinding
import receipt.binding.ClickableTextRowBinding
import receipt.binding.OneBottomButtonBinding
import receipt.binding.OneSelectionBoxPerLineBinding
import receipt.binding.OneTextViewPerLineBinding
import receipt.binding.ReceiptNumberSettingBinding
import receipt.binding.TextButtonRoundCornerBinding
import receipt.binding.ThreeTextViewPerLineBinding
import receipt.binding.TwoTextViewPerLineBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Open so that a subclass can replace onBackPressed; the activity supplies resources, stored
 * preferences, dialogs and the intent for the upgrade screen.
 */
open class ReceiptFormBuilder(val activity: Activity) {

	private val layoutInflater = LayoutInflater.from(activity)

	/**
	 * The dimensions are read once, in pixels: the button height sizes the spacer and the ads
	 * margin, and the threshold is compared against the keyboard height gap.
	 */
	private val bottomButtonHeight = activity.resources.getDimension(R.dimen.receipt_bottom_button_height)
	private val keyboardHeightThreshold = activity.resources.getDimension(R.dimen.keyboard_height_threshold)
	private val scrollViewMarginTop = activity.resources.getDimension(R.dimen.scroll_view_margin_top)

	/**
	 * Inflated with no parent, so none of these views is on screen until the root returned by
	 * getRootLayout is attached somewhere.
	 */
	private val activityReceiptBinding: ActivityReceiptBinding = ActivityReceiptBinding.inflate(layoutInflater, null, false)
	/**
	 * Rows appear in the order their create methods are called, because each one is appended to
	 * the end of this container.
	 */
	val linearBaseView = activityReceiptBinding.receiptBaseView
	private val typeface = AdConsent.getTypeface(activity)

	/**
	 * Ids from generateViewId are unique within the process, which lets the payment spinner find
	 * its card digits row with findViewById.
	 */
	private fun newViewId(): Int = View.generateViewId()

	/**
	 * Maps the type codes 10 to 16 to an icon and a label; for example, 12 gives the hotel icon
	 * and hotel label. Any other code gives null, and initBaseView then moves the scroll view down
	 * instead.
	 */
	private fun getReceiptTypeItem(receiptType: Int): Pair<Int, String>? = when (receiptType) {
		10 -> Pair(R.drawable.general_icon, activity.getString(R.string.text_general_receipt))
		11 -> Pair(R.drawable.feeding_icon, activity.getString(R.string.text_feeding_receipt))
		12 -> Pair(R.drawable.hotel_icon, activity.getString(R.string.text_hotel_receipt))
		13 -> Pair(R.drawable.internet_icon, activity.getString(R.string.text_internet_receipt))
		14 -> Pair(R.drawable.laundry_icon, activity.getString(R.string.text_laundry_receipt))
		15 -> Pair(R.drawable.transport_icon, activity.getString(R.string.text_transport_receipt))
		16 -> Pair(R.drawable.gas_icon, activity.getString(R.string.text_gas_receipt))
		else -> null
	}

	/**
	 * Used only when initBaseView gets an empty title; several codes share one title, and an
	 * unknown code yields an empty string.
	 */
	private fun getInformationTitle(receiptType: Int): String = when (receiptType) {
		10,
		13,
		16 -> activity.getString(R.string.text_company_information)
		11,
		15 -> activity.getString(R.string.text_restaurant_information)
		12 -> activity.getString(R.string.text_hotel_information)
		14 -> activity.getString(R.string.text_laundry_receipt)
		else -> ""
	}

	/**
	 * The dialog opens on the date currently held by the calendar, so after a pick, reopening it
	 * shows that picked date again.
	 */
	private fun showDatePicker(context: android.content.Context, calendar: Calendar, listener: android.app.DatePickerDialog.OnDateSetListener) {
		android.app.DatePickerDialog(context, android.R.style.Theme_Material_Light_Dialog, listener,
			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
	}

	/**
	 * Leaves room below the last row: if the button height resolves to 48.6 px, toInt gives 48 and
	 * the spacer is 96 px tall.
	 */
	fun addSpacer() {
		val spaceView = LinearLayout(activity)
		spaceView.layoutParams = ViewGroup.LayoutParams(
            				                 ViewGroup.LayoutParams.MATCH_PARENT,
            				                 bottomButtonHeight.toInt() * 2
                                            )
		linearBaseView.addView(spaceView)
	}

	/**
	 * A mandatory box gets " (*)" added to its title; the listener may be null, in which case
	 * selections are not reported.
	 */
	fun createSpinnerBox(title: String, isMandatory: Boolean, data: ArrayList<String>, listener: AdapterView.OnItemSelectedListener?): OneSelectionBoxPerLineBinding {
		val mandatory = if (isMandatory) " (*)" else ""
		val binding = OneSelectionBoxPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		binding.labelTextView.text = title + mandatory
		binding.labelTextView.typeface = AdConsent.getTypeface(activity)
		val adapter = android.widget.ArrayAdapter(binding.root.context, R.layout.item_receipt_spinner, data)
		binding.receiptSpinner.adapter = adapter
		binding.receiptSpinner.onItemSelectedListener = listener
		linearBaseView.addView(binding.root)
		return binding
	}

	/**
	 * Both fields start with the current moment, formatted with the user's stored date and time
	 * patterns. One calendar serves both pickers, so picking a date keeps any time picked earlier,
	 * and the other way round.
	 */
	fun createDateTimeBox(): TwoTextViewPerLineBinding {
		val bindingReceiptType = TwoTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)

		val settingData = FeedbackPrefs.getSettingData(activity)
		// Locale.US keeps digits and month names the same whatever the device language is.
		val locale = Locale.US
		val dateFormat = SimpleDateFormat(settingData.dateFormat, locale)
		val timeFormat = SimpleDateFormat(settingData.timeFormat, locale)

		val calendar = Calendar.getInstance()
		// The listener writes the picked day into the shared calendar and then reformats the whole
		// instant for the date field.
		val dateSetListener = android.app.DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
			calendar.set(Calendar.YEAR, year)
			calendar.set(Calendar.MONTH, month)
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
			bindingReceiptType.receiptEditText1.setText(dateFormat.format(calendar.time))
		}

		val timeSetListener = android.app.TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
			calendar.set(Calendar.MINUTE, minute)
			bindingReceiptType.receiptEditText2.setText(timeFormat.format(calendar.time))
		}

		with(bindingReceiptType.label1) {
			text = context.getString(R.string.date_required)
			typeface = this@ReceiptFormBuilder.typeface
		}
		with(bindingReceiptType.receiptEditText1) {
			setText(dateFormat.format(Calendar.getInstance().time))
			// A null key listener blocks typing, so the text changes only through the picker.
			keyListener = null
			typeface = this@ReceiptFormBuilder.typeface
			// Returning true consumes every touch, so the field never takes focus or opens the
			// keyboard; only ACTION_DOWN opens a dialog, so one touch opens one picker.
			setOnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					showDatePicker(context, calendar, dateSetListener)
				}
				true
			}
		}
		with(bindingReceiptType.label2) {
			text = context.getString(R.string.time_required)
			typeface = this@ReceiptFormBuilder.typeface
		}
		with(bindingReceiptType.receiptEditText2) {
			setText(timeFormat.format(Calendar.getInstance().time))
			keyListener = null
			setOnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					// The last argument selects a 24-hour picker, preset from the shared calendar.
					android.app.TimePickerDialog(context, android.R.style.Theme_Material_Light_Dialog,
						timeSetListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true).show()
				}
				true
			}
		}
		bindingReceiptType.root.id = newViewId()
		linearBaseView.addView(bindingReceiptType.root)
		return bindingReceiptType
	}

	/**
	 * A read-only line shown in the disabled text colour; it returns the root view because there
	 * is no input to read back.
	 */
	fun createDisabledTextBox(text: String): View {
		val binding = BottomTextViewBinding.inflate(layoutInflater, linearBaseView, false)
		with(binding.bottomTextView) {
			this.text = text
			typeface = this@ReceiptFormBuilder.typeface
			setTextColor(ContextCompat.getColor(context, R.color.receipt_view_disabled_edit_text_text_color))
		}
		linearBaseView.addView(binding.root)
		return binding.root
	}

	/**
	 * Check-in starts empty and check-out starts as today; each field has its own calendar.
	 */
	fun createCheckInOutDateBoxes(): TwoTextViewPerLineBinding {
		val bindingReceiptType = TwoTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		val settingData = FeedbackPrefs.getSettingData(activity)
		val dateFormat = SimpleDateFormat(settingData.dateFormat, Locale.US)

		val checkInCalendar = Calendar.getInstance()
		// Both calendars keep their time of day from creation, and check-out is created after
		// check-in, so picking the same day for both does not count as earlier.
		val checkOutCalendar = Calendar.getInstance() // Today is the default

		val checkInDateSetListener = android.app.DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
			checkInCalendar.set(Calendar.YEAR, year)
			checkInCalendar.set(Calendar.MONTH, month)
			checkInCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
			bindingReceiptType.receiptEditText1.setText(dateFormat.format(checkInCalendar.time))
		}

		val checkOutDateSetListener = android.app.DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
			checkOutCalendar.set(Calendar.YEAR, year)
			checkOutCalendar.set(Calendar.MONTH, month)
			checkOutCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

			// A check-out day earlier than the check-in day shows a toast, and the check-out field
			// keeps its previous text.
			if (checkOutCalendar.before(checkInCalendar)) {
				val dialogError = activity.getString(R.string.check_out_date_warning)
				DialogHelper.Companion.showToast(activity, dialogError)
			} else {
				bindingReceiptType.receiptEditText2.setText(dateFormat.format(checkOutCalendar.time))
			}
		}

		with(bindingReceiptType.label1) {
			text = context.getString(R.string.date_checkin)
			typeface = this@ReceiptFormBuilder.typeface
		}
		// No initial text is set here, so check-in stays empty until a date is picked.
		with(bindingReceiptType.receiptEditText1) {
			keyListener = null
			typeface = this@ReceiptFormBuilder.typeface

			setOnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					showDatePicker(context, checkInCalendar, checkInDateSetListener)
				}
				true
			}
		}

		// Check Out Date EditText
		with(bindingReceiptType.label2) {
			text = context.getString(R.string.date_checkout)
			typeface = this@ReceiptFormBuilder.typeface
		}
		with(bindingReceiptType.receiptEditText2) {
			keyListener = null

			setOnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					showDatePicker(context, checkOutCalendar, checkOutDateSetListener)
				}
				true
			}
		}

		// Set after the listeners are wired, from the untouched calendar, which means today.
		bindingReceiptType.receiptEditText2.setText(dateFormat.format(checkOutCalendar.time))
		bindingReceiptType.root.id = newViewId()
		linearBaseView.addView(bindingReceiptType.root)
		return bindingReceiptType
	}


	/**
	 * The hint defaults to empty; the row is appended and its binding is returned for reading the
	 * entered text.
	 */
	fun createOneTextBoxPerLine(labelText: String, mandatory: Boolean, hintText: String = ""): OneTextViewPerLineBinding {
		val label = if (mandatory) "$labelText (*)" else labelText
		val binding = OneTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		binding.labelTextView.text = label
		binding.labelTextView.typeface = typeface
		binding.receiptEditText.hint = hintText
		binding.root.id = newViewId()
		linearBaseView.addView(binding.root)
		return binding
	}

	/**
	 * The labels are GONE and the row is not added to any container, so the caller must place it.
	 */
	fun createTwoTextBoxPerLineWithoutLabel(hintText1: String = "", hintText2: String = ""): TwoTextViewPerLineBinding {
		val bindingReceiptType = TwoTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		bindingReceiptType.label1.visibility = View.GONE
		bindingReceiptType.receiptEditText1.hint = hintText1
		bindingReceiptType.label2.visibility = View.GONE
		bindingReceiptType.receiptEditText2.hint = hintText2
		bindingReceiptType.root.id = newViewId()
		return bindingReceiptType
	}

	/**
	 * Like the two-box variant: the labels are hidden and the row is returned without being
	 * attached.
	 */
	fun createThreeTextBoxPerLineWithoutLabel(hintText1: String = "", hintText2: String = "", hintText3: String = ""): ThreeTextViewPerLineBinding {
		val binding = ThreeTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		binding.label1.visibility = View.GONE
		binding.editText1.hint = hintText1
		binding.label2.visibility = View.GONE
		binding.editText2.hint = hintText2
		binding.label3.visibility = View.GONE
		binding.editText3.hint = hintText3
		binding.root.id = newViewId()
		return binding
	}

	/**
	 * Each label gets " (*)" on its own when its flag is set; for example, (true, false) marks
	 * only the left label.
	 */
	fun createTwoTextBoxPerLine(labelText1: String, mandatory1: Boolean, labelText2: String, mandatory2: Boolean, hintText1: String = "", hintText2: String = ""): TwoTextViewPerLineBinding {
		val label1 = if (mandatory1) "$labelText1 (*)" else labelText1
		val label2 = if (mandatory2) "$labelText2 (*)" else labelText2
		val bindingReceiptType = TwoTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		bindingReceiptType.label1.text = label1
		bindingReceiptType.label1.typeface = typeface
		bindingReceiptType.receiptEditText1.hint = hintText1
		bindingReceiptType.label2.text = label2
		bindingReceiptType.label2.typeface = typeface
		bindingReceiptType.receiptEditText2.hint = hintText2
		bindingReceiptType.root.id = newViewId()
		linearBaseView.addView(bindingReceiptType.root)
		return bindingReceiptType
	}

	fun createThreeTextBoxPerLine(labelText1: String, mandatory1: Boolean, labelText2: String, mandatory2: Boolean, labelText3: String, mandatory3: Boolean, hintText1: String = "", hintText2: String = "", hintText3: String = ""): ThreeTextViewPerLineBinding {
		val label1 = if (mandatory1) "$labelText1 (*)" else labelText1
		val label2 = if (mandatory2) "$labelText2 (*)" else labelText2
		val label3 = if (mandatory3) "$labelText3 (*)" else labelText3
		val binding = ThreeTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		binding.label1.text = label1
		binding.label1.typeface = typeface
		binding.editText1.hint = hintText1
		binding.label2.text = label2
		binding.label2.typeface = typeface
		binding.editText2.hint = hintText2
		binding.label3.text = label3
		binding.label3.typeface = typeface
		binding.editText3.hint = hintText3
		binding.root.id = newViewId()
		linearBaseView.addView(binding.root)
		return binding
	}

	/**
	 * The button goes on the root rather than the scroll container, so it stays outside the
	 * scrolled rows. Each call also registers another keyboard listener that hides this button.
	 */
	fun createButton(text: String, listener: View.OnClickListener): View {
		val binding = OneBottomButtonBinding.inflate(layoutInflater, activityReceiptBinding.root, false)
		with(binding.bottomButton) {
			this.text = text
			setOnClickListener(listener)
			typeface = this@ReceiptFormBuilder.typeface
		}
		binding.root.id = newViewId()
		activityReceiptBinding.root.addView(binding.root)
		hideViewAndAdsWhenShowKeyboard(binding.root)
		return binding.root
	}

	/**
	 * A rounded text element used as a label; no click handling is attached.
	 */
	fun createTextLabel(text: String): TextButtonRoundCornerBinding {
		val bindingButton = TextButtonRoundCornerBinding.inflate(layoutInflater, linearBaseView, false)
		with(bindingButton.textButton) {
			this.text = text
			typeface = this@ReceiptFormBuilder.typeface
		}
		linearBaseView.addView(bindingButton.root)
		return bindingButton
	}

	/**
	 * The click listener sits on the row root, so a tap anywhere on the row triggers it.
	 */
	fun createClickableTextRow(text: String, listener: View.OnClickListener): ClickableTextRowBinding {
		val bindingClickableTextRow = ClickableTextRowBinding.inflate(layoutInflater, linearBaseView, false)
		bindingClickableTextRow.root.setOnClickListener(listener)
		with(bindingClickableTextRow.rowText) {
			this.text = text
			typeface = this@ReceiptFormBuilder.typeface
		}
		linearBaseView.addView(bindingClickableTextRow.root)
		return bindingClickableTextRow
	}

	/**
	 * The tap handler checks premium status on every tap, so a status change takes effect without
	 * rebuilding the row.
	 */
	fun createLogoPicker(onLogoSelect: () -> Unit): AddingLogoBinding {
		val bindingLogoBinding = AddingLogoBinding.inflate(layoutInflater, linearBaseView, false)
		with(bindingLogoBinding.logoText) {
			typeface = this@ReceiptFormBuilder.typeface
			setTextColor(ContextCompat.getColor(context, R.color.receipt_view_label_color))
		}
		with(bindingLogoBinding.logoImage) {
			setOnClickListener {
				// Without premium the tap opens the upgrade screen instead of the picker.
				if (AdConsent.isPremium(this@ReceiptFormBuilder.activity)) {
					onLogoSelect()
				} else {
					val intent = Intent(this@ReceiptFormBuilder.activity, UpgradeRequiredActivity::class.java)
					this@ReceiptFormBuilder.activity.startActivity(intent)
				}
			}
		}

		// A stored logo is shown only with premium, and an empty stored URL leaves the default
		// image in place.
		if (AdConsent.isPremium(activity)) {
			val url = FeedbackPrefs.getLogoUrl(activity)
			if (url != "") {
				Glide.with(activity)
					.load(url)
					.placeholder(R.drawable.add_photo)
					.into(bindingLogoBinding.logoImage)
			}
		}

		linearBaseView.addView(bindingLogoBinding.root)
		return bindingLogoBinding
	}

	/**
	 * Returns the payment spinner and a card-digits row that is shown only while the first entry,
	 * Credit card, is selected.
	 */
	fun createPaymentMethodBox(): Pair<OneSelectionBoxPerLineBinding, OneTextViewPerLineBinding> {
		val payList = ArrayList<String>().apply {
			add("Credit card")
			add("Debit card")
			add("Online transfer")
			add("E-wallet")
			add("Cash")
			add("Cheque")
			add("Paypal")
			add("Bank Draft")
			add("Other")
		}

		// Create the card digits text box
		val priceBinding = OneTextViewPerLineBinding.inflate(layoutInflater, linearBaseView, false)
		with(priceBinding.labelTextView) {
			this.text = activity.getString(R.string.cc_4_digit)
			this.typeface = this@ReceiptFormBuilder.typeface
		}
		val viewId = newViewId()
		// Taken before the spinner is added: with 5 children the spinner lands at index 5, and
		// this index of 6 puts the digits row directly below it.
		val index = linearBaseView.childCount + 1

		with(priceBinding) {
			root.id = viewId
			// Number input with the decimal flag, while LengthFilter caps the entry at 4
			// characters.
			receiptEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
			val filterArray = arrayOf<InputFilter>(LengthFilter(4))
			receiptEditText.filters = filterArray
		}

		// Create the payment method spinner box
		val paymentMethodSpinnerBinding = createSpinnerBox("Choose Payment Method", true, payList, object : AdapterView.OnItemSelectedListener {
			override fun onNothingSelected(parent: AdapterView<*>?) {
			}

			override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
				// The id lookup tells whether the digits row is attached right now, so it is never
				// added twice; adding a view that already has a parent would throw.
				val paymentTextView = linearBaseView.findViewById<View>(viewId)
				if (position == 0) {
					if (paymentTextView == null) {
						linearBaseView.addView(priceBinding.root, index)
					}
				} else {
					if (paymentTextView != null) {
						linearBaseView.removeView(priceBinding.root)
						// Clearing the text means digits typed earlier are not kept once another
						// method is chosen.
						priceBinding.receiptEditText.setText("")
					}
				}
			}
		})
		// The second element is returned even while it is detached, so callers should check
		// whether it is shown before reading it.
		return Pair(paymentMethodSpinnerBinding, priceBinding)
	}

	/**
	 * The ads row goes into the outer container. When isVisible is true, the container's bottom
	 * margin equals the button height; otherwise the margin is 0.
	 */
	fun createAdsView(isVisible: Boolean = true) {
		val adsView = AdsViewBinding.inflate(layoutInflater, activityReceiptBinding.receiptContainer, false)

		with(activityReceiptBinding.receiptContainer) {
			// The cast requires the container's parent to be a FrameLayout, or it throws a
			// ClassCastException.
			val params = layoutParams as FrameLayout.LayoutParams
			params.bottomMargin = if (isVisible) bottomButtonHeight.toInt() else 0
			setLayoutParams(params)

			val adView = adsView.adView
			AdBanner.Companion.updateAdVisibility(activity,adView)
			this.addView(adsView.root)
		}
	}

	/**
	 * An empty title falls back to the title for the receipt type; the back button goes through
	 * onBackPressed, so subclass overrides apply.
	 */
	fun initBaseView(title: String = "", receiptType: Int) {
		val receiptTypeItem = getReceiptTypeItem(receiptType)

		// Back button
		activityReceiptBinding.backButton.setOnClickListener {
			onBackPressed()
		}

		// Set information title
		val informationTitle = title.ifEmpty {
			getInformationTitle(receiptType)
		}
		activityReceiptBinding.informationTitle.text = informationTitle
		activityReceiptBinding.informationTitle.typeface = typeface

		// A known type shows its icon and label; an unknown type leaves the header empty and only
		// adds the scroll view's top margin.
		receiptTypeItem?.let {
			activityReceiptBinding.receiptTypeIcon.setBackgroundResource(it.first)
			activityReceiptBinding.receiptTypeLabel.text = it.second
		} ?: run {
			adjustScrollViewMargin()
		}
	}

	/**
	 * The cast assumes the scroll view sits in a FrameLayout; it replaces only the top margin.
	 */
	private fun adjustScrollViewMargin() {
		val layoutParams = activityReceiptBinding.scrollView.layoutParams
		val scrollViewLayoutParams = layoutParams as FrameLayout.LayoutParams
		scrollViewLayoutParams.topMargin = scrollViewMarginTop.toInt()
		activityReceiptBinding.scrollView.layoutParams = scrollViewLayoutParams
	}

	/**
	 * The default simply forwards to the activity.
	 */
	open fun onBackPressed() {
		activity.onBackPressed()
	}

	fun getRootLayout(): ViewGroup {
		return activityReceiptBinding.root
	}

	/**
	 * Only the second field is checked, and it must parse as a Float: "12.5" passes, while "" and
	 * "abc" fail and are logged.
	 */
	fun validTwoTextBoxPerLineForDiscountOrTax(view: TwoTextViewPerLineBinding): Boolean {
		return try {
			view.receiptEditText2.text.toString().toFloat()
			true
		} catch (ex: NumberFormatException) {
			Log.e(ReceiptFormBuilder::class.java.simpleName, " validTwoTextBoxPerLineForDiscountOrTax $ex")
			false
		}
	}

	/**
	 * The first field must be non-empty, and the second and third must parse as Float: ("Pen",
	 * "2", "1.5") passes, while ("Pen", "2", "") fails.
	 */
	fun validThreeTextBoxPerLineForItemList(view: ThreeTextViewPerLineBinding): Boolean {
		if (TextUtils.isEmpty(view.editText1.text.toString())) {
			return false
		}
		return try {
			view.editText2.text.toString().toFloat()
			view.editText3.text.toString().toFloat()
			true
		} catch (ex: NumberFormatException) {
			Log.e(ReceiptFormBuilder::class.java.simpleName, " validThreeTextBoxPerLineForItemList $ex")
			false
		}
	}

	/**
	 * Same label rule as a single text box, but it uses the receipt number layout and its own edit
	 * text.
	 */
	fun createReceiptNumberTextSetting(labelText: String, mandatory: Boolean, hintText: String = ""): ReceiptNumberSettingBinding {
		val label = if (mandatory) "$labelText (*)" else labelText
		val binding = ReceiptNumberSettingBinding.inflate(layoutInflater, linearBaseView, false)
		with (binding) {
			with (labelTextView) {
				this.text = label
				this.typeface = this@ReceiptFormBuilder.typeface
			}
			receiptNumberEditText.hint = hintText
		}
		binding.root.id = newViewId()
		linearBaseView.addView(binding.root)
		return binding
	}

	/**
	 * Appends a mandatory one-box row, prefilled with the stored receipt number.
	 */
	fun createReceiptNumberSetting(): OneTextViewPerLineBinding {
		val title = activity.getString(R.string.receipt_number)
		val binding =
			createOneTextBoxPerLine(title, true)
		binding.receiptEditText.setText(FeedbackPrefs.getReceiptNumber(activity))
		return binding
	}

	/**
	 * Waits for the next pre-draw, when the container height is known, then scrolls to the bottom.
	 * The listener removes itself so it runs once, and returning false cancels that frame so a new
	 * one is drawn at the scrolled position.
	 */
	fun scrollToBottomOnPreDraw() {
		linearBaseView.viewTreeObserver.addOnPreDrawListener(object :
			ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
				activityReceiptBinding.scrollView.smoothScrollTo(0, linearBaseView.height)

				// After scrolling, remove the listener
				linearBaseView.viewTreeObserver.removeOnPreDrawListener(this)
				return false // Skip the current drawing pass
			}
		})
	}

	/**
	 * The keyboard is taken to be open when rootView height minus root height exceeds the
	 * threshold: with 2000 and 1200 the gap is 800. Each call adds another listener that stays for
	 * the life of the view tree.
	 */
	fun hideViewAndAdsWhenShowKeyboard(view: View? = null) {
		activityReceiptBinding.root.viewTreeObserver.addOnGlobalLayoutListener {
			val heightDiff = activityReceiptBinding.root.rootView.height - activityReceiptBinding.root.height
			// The ad is looked up on each layout pass; it is null until createAdsView has run, and
			// the safe calls then skip it.
			val adView = activityReceiptBinding.root.findViewById<AdView>(R.id.adView)
			if (heightDiff > keyboardHeightThreshold) {
				// Keyboard is shown
				adView?.visibility = View.GONE
				view?.visibility = View.GONE
			} else {
				// Keyboard is hidden
				view?.postDelayed({
					                  if (view.visibility != View.VISIBLE) {
						                  view.visibility = View.VISIBLE
					                  }
				                  }, 100)
				adView?.postDelayed({
					                    AdBanner.Companion.updateAdVisibility(activity,adView)
				                    }, 100)
			}
		}
	}

	/**
	 * Reads the stored URL from preferences on each call instead of caching it.
	 */
	fun getLogoUrl(): String = FeedbackPrefs.getLogoUrl(activity)

	companion object {
		const val MAX_ITEMS = 8
	}
}
