package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Context
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelDishOperationItemAdapter
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItem

/** The opened table's dishes to return, one row a line: its selected quantity stepped between nothing and the line's, kept under the line's uid. */
class EvvoVelRefundOpenTableProductAdapter(context: Context, items: List<PendingOrderItem>) :
    EvvoVelDishOperationItemAdapter(context, items.map { EvvoVelGroupOrderItem(it, null, orderUid = it.uid) }, true)
