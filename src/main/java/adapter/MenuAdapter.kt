package adapter

import android.content.Context
import android.widget.ArrayAdapter

/** Grid of the main menu's entries, one text cell per menu name. */
class MenuAdapter(context: Context, menus: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, menus)
