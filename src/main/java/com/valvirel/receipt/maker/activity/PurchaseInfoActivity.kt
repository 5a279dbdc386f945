/*
 * Shows one receipt-entry form, chosen by an integer type from the launch intent, and on each
 * resume adds item-name autocompletion to the forms that support it. createIntent stores the type
 * under "receipt_type". onCreate reads it back with a default of 0, builds the matching form
 * around a ReceiptFormBuilder and inserts the form's view into contentFrame. onResume then picks
 * one of three repository streams based on the form's class, builds a SuggestionAdapter from the
 * emitted items, hands it to the form and attaches it to every item row. The lateinit repository
 * must be assigned before onCreate runs, because types 10, 11 and 14 and onResume all read it.
 */
package com.valvirel.receipt.maker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valvirel.receipt.maker.R
import com.valvirel.receipt.maker.domain.data.ReceiptRepository
import receipt.binding.ThreeTextViewPerLineBinding
import app.receipt.forms.FeedingOrderForm
import app.receipt.forms.GasPurchaseForm
import app.receipt.forms.GeneralPurchaseForm
import app.receipt.forms.ItemSuggestionsHost
import app.receipt.forms.LaundryReceiptForm
import app.receipt.forms.PlainReceiptForm
import app.receipt.forms.ServiceReceiptForm
import app.receipt.forms.SuggestionAdapter
import app.receipt.forms.TransportReceiptForm
import io.reactivex.rxjava3.functions.Consumer
import receipt.view.ContentView
import receipt.view.ReceiptFormBuilder

class PurchaseInfoActivity : PurchaseRequiredBaseActivity() {
    private var receiptView: ContentView? = null
    lateinit var repository: ReceiptRepository

    companion object {
        /**
         * Only the values 10 to 16 produce a form. Any other value, or a launch without this
         * extra, leaves receiptView null.
         */
        fun createIntent(context: Context, receiptType: Int): Intent {
            val intent = Intent(context, PurchaseInfoActivity::class.java)
            intent.putExtra("receipt_type", receiptType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Receipt type passed with the launch intent
        val receiptType = intent.getIntExtra("receipt_type", 0)
        val builder = ReceiptFormBuilder(this)

        // Types 10, 11 and 14 also receive the repository, and 12, 13, 15 and 16 need only the
        // builder. For example, an intent with no extra reads as 0 and falls to the else branch.
        receiptView = when (receiptType) {
            10 -> GeneralPurchaseForm(
                builder,
                repository
            )

            11 -> FeedingOrderForm(
                builder,
                repository
            )

            12 -> PlainReceiptForm(builder)
            13 -> ServiceReceiptForm(builder)
            14 -> LaundryReceiptForm(
                builder,
                repository
            )

            15 -> TransportReceiptForm(builder)
            16 -> GasPurchaseForm(builder)
            else -> null
        }

        // Index 0 places the form ahead of any child already in contentFrame.
        binding.contentFrame.addView(receiptView?.getView(), 0)
    }

    override fun onResume() {
        super.onResume()


        // Only forms implementing ItemSuggestionsHost get suggestions, and the class checks below
        // choose the stream and the adapter's last argument. Because this runs on every resume,
        // each return to the screen subscribes again and replaces each row's adapter and click
        // listener.
        if (receiptView != null && receiptView is ItemSuggestionsHost) {
            val form = receiptView as ItemSuggestionsHost

            if (receiptView is GeneralPurchaseForm) {
                // The last SuggestionAdapter argument, 10, repeats this form's receipt type. The
                // other branches pass 11 and 14 in the same way.
                repository.getItems().subscribe(Consumer { items ->
                    if (items != null) {
                        // The adapter gets its own mutable copy of the items, while
                        // setSuggestions receives the original list.
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            10
                        )
                        form.setSuggestions(adapter, items);


                        // Only the rows returned at this moment are wired up, so a row created
                        // later gets no adapter until the next resume.
                        val bindings = form.getItemRows()

                        bindings.forEach { binding: ThreeTextViewPerLineBinding ->
                            val editText1 = binding!!.editText1
                            val editText2 = binding!!.editText2
                            val editText3 = binding!!.editText3

                            editText1.setAdapter(adapter)
                            // A threshold of 1 makes the dropdown open after the first typed
                            // character.
                            editText1.threshold = 1

                            // Picking a suggestion copies its name into the first field and its
                            // price into the third.
                            editText1.setOnItemClickListener { _, _, position, _ ->
                                val suggestion = adapter.getItem(position)

                                if (suggestion != null) {
                                    editText1.setText(suggestion.name)
                                    editText3.setText(suggestion.price)
                                }

                                // This runs even when getItem returns null, so the second field is
                                // always reset to "1" on a pick.
                                editText2.setText("1")
                            }
                        }
                    }
                })
            } else if (receiptView is FeedingOrderForm) {
                // Feeding orders draw suggestions from getItemsInBackground instead of getItems; the setup is
                // otherwise identical to the general form.
                repository.getItemsInBackground().subscribe(Consumer { items ->
                    if (items != null) {
                        // Apart from the stream and the type argument 11, this branch wires the
                        // rows exactly like the general form.
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            11
                        )
                        form.setSuggestions(adapter, items)

                        val bindings = form.getItemRows()

                        bindings.forEach { binding: ThreeTextViewPerLineBinding ->
                            val editText1 = binding!!.editText1
                            val editText2 = binding!!.editText2
                            val editText3 = binding!!.editText3

                            editText1.setAdapter(adapter)
                            editText1.threshold = 1

                            editText1.setOnItemClickListener { _, _, position, _ ->
                                val suggestion = adapter.getItem(position)

                                if (suggestion != null) {
                                    editText1.setText(suggestion.name)
                                    editText3.setText(suggestion.price)
                                }

                                editText2.setText("1")
                            }
                        }
                    }
                })
            } else if (receiptView is LaundryReceiptForm) {
                // Taxed item forms draw suggestions from getItemsObservable, with adapter type 14.
                repository.getItemsObservable().subscribe(Consumer { items ->
                    if (items != null) {
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            14
                        )
                        form.setSuggestions(adapter, items)

                        val bindings = form.getItemRows()

                        bindings.forEach { binding: ThreeTextViewPerLineBinding ->
                            val editText1 = binding!!.editText1
                            val editText2 = binding!!.editText2
                            val editText3 = binding!!.editText3

                            editText1.setAdapter(adapter)
                            editText1.threshold = 1

                            editText1.setOnItemClickListener { _, _, position, _ ->
                                val suggestion = adapter.getItem(position)

                                if (suggestion != null) {
                                    editText1.setText(suggestion.name)
                                    editText3.setText(suggestion.price)
                                }

                                editText2.setText("1")
                            }
                        }
                    }
                })
            }
        }
    }
}
