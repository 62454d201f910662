// Stand-in for the Youzan shop SDK's goods models (com.youzan.androidsdk.model.goods); the app reads
// none of their fields.
package com.youzan.androidsdk.model.goods

class GoodsOfCartModel

class GoodsOfSettleModel

class GoodsShareModel
