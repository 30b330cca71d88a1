/*
 * Shows a modal dialog with a row of digit slots and a 3-column on-screen keypad, and hands the
 * entered number to a caller once every slot is filled. NumberPanel collects the title,
 * description, slot count and slot spacing through chained setters, then passes them to a new
 * InputNumberDialog in show. Inside the dialog, KeyboardAdapter turns each key tap into an Int and
 * calls NumberAdapter.input, which edits the shared digit list, fires
 * InputStatusListener.inputComplete and redraws the slots. joinRoomCallback clears that same list
 * so the slots empty after a join attempt.
 */
package com.dalsalia.protostar.common.view

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.protostar.R
import com.dalsalia.protostar.helper.global.GlobalRequests
import com.dalsalia.protostar.util.ScreenDensity

/**
 * Configure with the setters before show, because show copies the current values into the dialog
 * and later changes do not reach an open dialog.
 */
class NumberPanel(val context: Context) : GlobalRequests.JoinRoomCallback {

    var inputNumberDialog: InputNumberDialog? = null

    var title: String = context.getString(R.string.join_room)
    var describe: String = context.getString(R.string.please_input_six_number)
    var numberCount = 6
    /**
     * Defaults to 6dp converted to pixels; setNumberSpace expects pixels too.
     */
    var numberSpace = ScreenDensity.dp2px(context, 6f).toInt()

    /**
     * The status is ignored, so every result clears all digits; if show has not been called yet,
     * the null dialog makes this do nothing.
     */
    override fun joinRoomCallback(status: Int) {
        inputNumberDialog?.numberAdapter?.apply {
            numberList.clear()
        }
        inputNumberDialog?.numberAdapter?.notifyDataSetChanged()
    }

    fun setTitle(title: String): NumberPanel {
        this.title = title
        return this
    }

    fun setDescribe(des: String): NumberPanel {
        this.describe = des
        return this
    }

    fun setNumberCount(numberCount: Int): NumberPanel {
        this.numberCount = numberCount
        return this
    }

    fun setNumberSpace(numberSpace: Int): NumberPanel {
        this.numberSpace = numberSpace
        return this
    }

    fun show(inputStatusListener: InputStatusListener): NumberPanel {
        // Each call builds a new dialog and replaces the stored reference, so joinRoomCallback
        // only clears the most recently shown one.
        inputNumberDialog = InputNumberDialog(context, title, describe, numberCount, numberSpace, inputStatusListener)
        inputNumberDialog?.show()
        return this
    }

    class InputNumberDialog(
        context: Context,
        val title: String,
        val describe: String,
        val numberCount: Int,
        val numberSpace: Int,
        val inputStatusListener: InputStatusListener
    ) : Dialog(context, R.style.NumberPanel) {

        lateinit var numberAdapter: NumberAdapter
        lateinit var keyboardAdapter: KeyboardAdapter

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The layout must be set before initView, whose findViewById calls need its views.
            setContentView(R.layout.panel_number)
            initView()
            // Back press and outside touches cannot close the dialog, so the close icon is the
            // only way out.
            setCancelable(false)
        }

        fun initView() {
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_des).text = describe
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
            findViewById<RecyclerView>(R.id.rv_number).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The number adapter is built before the keyboard adapter, which receives it as its
            // InputListener.
            numberAdapter = NumberAdapter(numberCount, inputStatusListener)
            findViewById<RecyclerView>(R.id.rv_number).apply {
                adapter = numberAdapter
                addItemDecoration(NumberAdapter.ItemDecoration(numberSpace))
            }
            findViewById<RecyclerView>(R.id.rv_keyboard).layoutManager = GridLayoutManager(context, 3)
            keyboardAdapter = KeyboardAdapter(context, numberAdapter)
            findViewById<RecyclerView>(R.id.rv_keyboard).apply {
                adapter = keyboardAdapter
                addItemDecoration(KeyboardAdapter.ItemDecoration(context))
            }
        }

        /**
         * The slot count stays at numberCount while numberList holds only the digits typed so far,
         * and unfilled slots stay blank.
         */
        class NumberAdapter(
            val numberCount: Int,
            val inputStatusListener: InputStatusListener
        ) : RecyclerView.Adapter<NumberAdapter.ViewHolder>(), InputListener {

            var numberList = mutableListOf<Int>()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_number_for_number_panel, parent, false))
            }

            override fun getItemCount(): Int {
                return numberCount
            }

            /**
             * For example, with numberCount 6 and numberList [3, 1], positions 0 and 1 show "3"
             * and "1", and positions 2 to 5 are empty.
             */
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                if (numberList.size > position) {
                    holder.tv_number.text = numberList[position].toString()
                } else {
                    holder.tv_number.text = ""
                }
            }

            // -2 clears the input, -1 removes the last digit, anything else is appended as a digit
            override fun input(number: Int) {
                when (number) {
                    -2 -> {
                        numberList.clear()
                    }
                    -1 -> {
                        if (numberList.size > 0) {
                            numberList.removeAt(numberList.size - 1)
                        }
                    }
                    else -> {
                        // Digits typed after the last slot is filled are dropped until a delete or
                        // clear frees a slot, so inputComplete fires once each time the count is
                        // reached.
                        if (numberList.size < numberCount) {
                            numberList.add(number)
                            if (numberList.size == numberCount) {
                                // For example, with [1, 2, 3, 4, 5] and input 6, the list reaches
                                // 6 entries and the listener gets "123456", because each value
                                // from the keypad is a single character from 0 to 9.
                                var numberString = ""
                                numberList.forEach {
                                    numberString += it.toString()
                                }
                                inputStatusListener.inputComplete(numberString)
                            }
                        }
                    }
                }
                // Redraws all slots after any change, and this runs after inputComplete has
                // returned.
                notifyDataSetChanged()
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                var tv_number = itemView.findViewById<TextView>(R.id.tv_number)!!
            }

            class ItemDecoration(val space: Int) : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    // Every slot except the first gets a left gap, so n slots have n - 1 gaps
                    // between them.
                    if (itemPosition != 0) {
                        outRect.set(space, 0, 0, 0)
                    }
                }

            }

        }

        interface InputListener {
            fun input(number: Int)
        }

        class KeyboardAdapter(
            val context: Context,
            val inputListener: InputListener
        ) : RecyclerView.Adapter<KeyboardAdapter.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_keyboard_for_number_panel, null))
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // The 12 cells fill four rows of the 3-column grid: 1-2-3, 4-5-6, 7-8-9, and then
                // the position 9 label, 0 and the position 11 label.
                holder.tv_keyboard.text = when (position) {
                    in 0..8 -> {
                        (position + 1).toString()
                    }
                    9 -> {
                        "重输"
                    }
                    10 -> {
                        "0"
                    }
                    11 -> {
                        "删除"
                    }
                    else -> ""
                }
                // The two word labels use a smaller 18dp size and the digits use 24dp; the value
                // from dp2px is passed with COMPLEX_UNIT_PX so it is not scaled again.
                when (position) {
                    9, 11 -> {
                        holder.tv_keyboard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDensity.dp2px(context, 18f).toFloat())
                    }
                    else -> {
                        holder.tv_keyboard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDensity.dp2px(context, 24f).toFloat())
                    }
                }
                // The listener captures the bound position, and rebinding the holder replaces it.
                holder.tv_keyboard.setOnClickListener {
                    // Position 9 sends -2 and position 11 sends -1, matching the codes
                    // NumberAdapter.input handles; the else branch cannot be reached while
                    // getItemCount returns 12.
                    inputListener.input(
                        when (position) {
                            in 0..8 -> {
                                position + 1
                            }
                            9 -> {
                                -2
                            }
                            10 -> {
                                0
                            }
                            11 -> {
                                -1
                            }
                            else -> -2
                        }
                    )
                }
            }

            override fun getItemCount(): Int {
                return 12
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                var tv_keyboard = itemView.findViewById<TextView>(R.id.tv_keyboard)!!
            }

            class ItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    outRect.set(
                        when (itemPosition % 3) {
                            0 -> 0
                            else -> ScreenDensity.dp2px(context, 5f).toInt()
                        },
                        when (itemPosition) {
                            in 0..2 -> 0
                            else -> ScreenDensity.dp2px(context, 4f).toInt()
                        },
                        0, 0
                    )
                }
            }
        }

    }

    /**
     * Receives the digits joined in entry order, as a string whose length equals the slot count.
     */
    interface InputStatusListener {
        fun inputComplete(number: String)
    }

}
