/*
 * Contract for a form that owns item entry rows and keeps a suggestion adapter for item-name
 * autocompletion.
 */
package app.receipt.forms;

import receipt.binding.ThreeTextViewPerLineBinding;

import java.util.ArrayList;
import java.util.List;

import entity.ReceiptItem;

public interface ItemSuggestionsHost {
    ArrayList<ThreeTextViewPerLineBinding> getItemRows();

    void setSuggestions(SuggestionAdapter itemSuggestionsAdapter, List<ReceiptItem> itemList);
}
