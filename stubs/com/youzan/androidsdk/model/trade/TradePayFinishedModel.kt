// Stand-in for the Youzan shop SDK's paid-order model; the app reads none of its fields.
package com.youzan.androidsdk.model.trade

class TradePayFinishedModel
