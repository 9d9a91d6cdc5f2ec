/*
 * Sets up the search screen's controls as an extension on SearchFragment, and must run after its
 * view exists because every lookup uses requireView(). Typing drives the search: non-blank trimmed
 * text shows the clear button, stores the query and runs a search, while blank text only hides the
 * button. The clear button empties the field, and the back button pops the navigation stack.
 */
package ralretia.tech.scanner.framework.presentation.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import ralretia.tech.scanner.R
import ralretia.tech.scanner.util.hideKeyboard
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

fun SearchFragment.initListener() {

    // Returning true only for Done consumes that action, so other IME actions keep their default
    // handling.
    requireView().findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { textView, actionId, keyEvent ->
        // Kiểm tra nếu sự kiện là phím Done
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            requireView().findViewById<EditText>(R.id.edtSearch).hideKeyboard()
            true // Sự kiện đã được xử lý
        } else {
            false // Không xử lý sự kiện
        }
    }
    requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(
        object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {

                // Whitespace-only input counts as empty, so "  " hides the button and runs no
                // search.
                if ((p0?.trim()).toString() == "") {
                    requireView().findViewById<ImageView>(R.id.btnDeleteText).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.btnDeleteText).visibility =
                        View.VISIBLE
                    // The stored query is trimmed, so " cat " is saved as "cat" before searchData
                    // runs.
                    setCurrentQuery((p0?.trim()).toString())
                    searchData()
                }

            }

        }
    )
    requireView().findViewById<ImageView>(R.id.btnBack)
        .setPreventDoubleClickScaleView(1000L) {
            findNavController().popBackStack()
        }
    requireView().findViewById<ImageView>(R.id.btnDeleteText)
        .setOnClickListener {
            // Setting empty text also reaches afterTextChanged, which takes the blank branch, so
            // clearing never starts a search.
            requireView().findViewById<EditText>(R.id.edtSearch).setText("")
            requireView().findViewById<ImageView>(R.id.btnDeleteText).visibility =
                View.GONE
        }
}
