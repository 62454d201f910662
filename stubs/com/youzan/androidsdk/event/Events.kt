// Stand-in for the Youzan shop SDK's web-view events (com.youzan.androidsdk.event): the callbacks a
// YouzanBrowser calls when the shop page raises them.
package com.youzan.androidsdk.event

import android.content.Context
import android.content.Intent
import com.youzan.androidsdk.model.goods.GoodsOfCartModel
import com.youzan.androidsdk.model.goods.GoodsOfSettleModel
import com.youzan.androidsdk.model.goods.GoodsShareModel
import com.youzan.androidsdk.model.trade.TradePayFinishedModel

abstract class Event

abstract class AbsAuthEvent : Event() {
    abstract fun call(context: Context, needLogin: Boolean)
}

abstract class AbsAddToCartEvent : Event() {
    abstract fun call(context: Context, goodsOfCartModel: GoodsOfCartModel)
}

abstract class AbsAddUpEvent : Event() {
    abstract fun call(context: Context, goodsOfSettleModelList: List<GoodsOfSettleModel>)
}

abstract class AbsBuyNowEvent : Event() {
    abstract fun call(context: Context, goodsOfCartModel: GoodsOfCartModel)
}

abstract class AbsChooserEvent : Event() {
    abstract fun call(context: Context, intent: Intent, requestCode: Int)
}

abstract class AbsPaymentFinishedEvent : Event() {
    abstract fun call(context: Context, tradePayFinishedModel: TradePayFinishedModel)
}

abstract class AbsShareEvent : Event() {
    abstract fun call(context: Context, goodsShareModel: GoodsShareModel)
}

abstract class AbsStateEvent : Event() {
    abstract fun call(context: Context)
}
