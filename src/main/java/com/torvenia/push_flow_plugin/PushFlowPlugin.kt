/*
 * Keeps the current Flutter activity binding in activityBinding, set on attach and reattach and
 * cleared on both kinds of detach. When attached to an engine it registers a view factory under
 * "plugins.push_flow_platform_view". Views built by that factory read the field through a lambda.
 */
package com.torvenia.push_flow_plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * Registers the push view factory; the views it creates reach the activity through this plugin's
 * current binding.
 */
class PushFlowPlugin : FlutterPlugin, ActivityAware {
    var activityBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The factory gets a lambda, not the binding, so each view creation sees the binding
        // current at that moment. A view created while no activity is attached receives null.
        binding.platformViewRegistry.registerViewFactory(
            "plugins.push_flow_platform_view",
            PushFlowViewFactory(binding.binaryMessenger) { activityBinding })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    /**
     * Cleared during configuration changes too, so a view created between detach and reattach gets
     * null instead of the old activity's binding.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }
}
