package com.valvirel.receipt.maker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valvirel.receipt.maker.R
import app.data.ReceiptItemRepository
import receipt.binding.ThreeTextViewPerLineBinding
import app.receipt.forms.FeedingOrderForm
import app.receipt.forms.GasPurchaseForm
import app.receipt.forms.GeneralPurchaseForm
import forms.PlainReceiptForm
import forms.ServiceReceiptForm
import forms.SuggestionAdapter
import forms.SuggestionForm
import forms.TaxedItemsForm
import forms.TotalsOnlyForm
import observer.ItemsCollector
import receipt.view.ContentView
import receipt.view.ReceiptFormBuilder

/**
 * Hosts one receipt form picked by the "receipt_type" extra; for types 10, 11 and 14 it also feeds
 * saved items as autocomplete suggestions on each line.
 */
class PurchaseInfoActivity : PurchaseRequiredBaseActivity() {
    private var receiptView: ContentView? = null
    lateinit var repository: ReceiptItemRepository

    companion object {
        /**
         * The extra key must match the one read in onCreate; receiptType should be one of 10 to
         * 16, anything else yields no form.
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
            14 -> TaxedItemsForm(
                builder,
                repository
            )

            15 -> TotalsOnlyForm(builder)
            16 -> GasPurchaseForm(builder)
            else -> null
        }

        // With an unknown type receiptView is null, so addView gets null; the form view is placed
        // at index 0 so it sits above whatever the container already holds.
        binding.contentContainer.addView(receiptView?.getView(), 0)
    }

    override fun onResume() {
        super.onResume()


        // Suggestions are wired in onResume, so every resume registers a fresh observer and
        // rebuilds the adapter; each form type reads its own repository source.
        if (receiptView != null && receiptView is SuggestionForm) {
            val form = receiptView as SuggestionForm

            if (receiptView is GeneralPurchaseForm) {
                repository.getItems().observe(ItemsCollector { items ->
                    if (items != null) {
                        // The adapter gets its own mutable copy of the items, while
                        // bindSuggestions receives the original list.
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            10
                        )
                        form.bindSuggestions(adapter, items);


                        val bindings = form.getLineBindings()

                        bindings.forEach { binding: ThreeTextViewPerLineBinding ->
                            val editText1 = binding!!.editText1
                            val editText2 = binding!!.editText2
                            val editText3 = binding!!.editText3

                            editText1.setAdapter(adapter)
                            // Threshold 1 makes the dropdown open after the first typed character.
                            editText1.threshold = 1

                            // Picking a suggestion fills name and price and always resets quantity
                            // to "1", even when the picked item is null.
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
            } else if (receiptView is FeedingOrderForm) {
                // Feeding orders draw suggestions from getTotal instead of getItems; the setup is
                // otherwise identical to the general form.
                repository.getTotal().observe(ItemsCollector { items ->
                    if (items != null) {
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            11
                        )
                        form.bindSuggestions(adapter, items)

                        val bindings = form.getLineBindings()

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
            } else if (receiptView is TaxedItemsForm) {
                // Taxed item forms draw suggestions from getTotalTax, with adapter type 14.
                repository.getTotalTax().observe(ItemsCollector { items ->
                    if (items != null) {
                        val adapter = SuggestionAdapter(
                            this@PurchaseInfoActivity,
                            R.layout.item_receipt_suggestion,
                            items.toMutableList(),
                            repository,
                            14
                        )
                        form.bindSuggestions(adapter, items)

                        val bindings = form.getLineBindings()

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
