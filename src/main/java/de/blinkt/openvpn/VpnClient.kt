/*
 * Wraps the OpenVPN core for an app: the Builder gathers listeners, broadcast receivers, the
 * notification activity class and the config, and the constructor registers byte-count and state
 * listeners with VpnStatus plus receivers for the stop and time broadcasts. start imports the
 * config into a VpnProfile, saves it through ProfileManager, and either stops the tunnel when that
 * profile is already active or launches LaunchVPN. disable binds to OpenVPNService, stops it,
 * marks the disconnected flag and sends the stop broadcast, which the disconnect receiver turns
 * into onDisconnected and an IP lookup. onDestroy undoes every registration and clears context,
 * after which most calls do nothing.
 */
package de.blinkt.openvpn

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException

import de.blinkt.openvpn.api.PreferenceHelper
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.IpInfoRetriever
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import de.blinkt.openvpn.interfaces.VpnByteListener
import de.blinkt.openvpn.interfaces.VpnStateListener
import de.blinkt.openvpn.interfaces.VpnTimeoutListener
import de.blinkt.openvpn.utils.VpnProfileUtils

import java.io.IOException

/**
 * Holds nullable context and listeners so that onDestroy can drop them, and every use goes through
 * safe calls for that reason.
 */
class VpnClient private constructor(builder: Builder) {

    private var context: Context? = null
    private var activity: Activity? = null
    private var stateListener: VpnStateListener? = null
    /**
     * Called by timeoutHandler once a queued message 33 survives its 30 second delay without being
     * removed.
     */
    private val timeoutListener: VpnTimeoutListener?
    private var timeoutHandler: Handler? = null
    /**
     * startVPN dereferences this with !!, so withNotificationActivity must be set on the Builder
     * before start or setProfile is called.
     */
    private val vpnActivity: Class<out Activity>?
    private var byteListener: VpnByteListener?
    private val disconnectReceiver: BroadcastReceiver?
    private val receiver: BroadcastReceiver?
    private var configString: String?
    private var configDomain: String = ""
    /**
     * Login and password stay empty until setNewConfig supplies them, and are passed as they are
     * to ConfigImport.
     */
    private var configLogin: String = ""
    private var configPass: String = ""
    private val profileName: String?
    private val ipInfoRetriever: IpInfoRetriever?
    private val uiHandler: Handler = Handler(Looper.getMainLooper())

    // the same instance has to be used for registering and unregistering
    private var disconnectBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Only the running totals reach byteListener; the per-update differences diffIn and diffOut
     * are dropped.
     */
    private val byteCountListener = VpnStatus.ByteCountListener { inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long ->
        byteListener?.onByteCountUpdate(
            inBytes,
            outBytes
        )
    }

    private val vpnStatusListener: VpnStatus.StateListener = object : VpnStatus.StateListener {
        override fun updateState(
            state: String,
            logmessage: String,
            localizedResId: Int,
            level: ConnectionStatus,
            intent: Intent?
        ) {
            // With no stateListener set, state changes are ignored entirely, including scheduling
            // the timeout.
            if (stateListener != null) {
                when (state) {
                    // error states are passed to the listener
                    "NONETWORK", "AUTH_FAILED", "CONFIG_FILE_NOT_FOUND", "USER_VPN_PERMISSION_CANCELLED" ->
                        stateListener?.onError(state)
                    "NOPROCESS", "USER_VPN_PERMISSION" -> return
                    else -> {
                        // Each progress state queues another message 33. For example, states at 0
                        // s and 5 s queue messages due at 30 s and 35 s; the first one to fire
                        // removes the other, so the timeout listener is called once.
                        timeoutHandler?.sendEmptyMessageDelayed(33, 30000L)
                        if (state == "CONNECTED") {
                            context?.let { context ->
                                PreferenceHelper.setVpnDisconnected(context, false)
                            }
                            stateListener?.onConnected()
                            // This runs after the send at the top of this branch, so a CONNECTED
                            // update leaves no message pending on the handler.
                            timeoutHandler?.removeCallbacksAndMessages(null)
                        }
                    }
                }
            }
        }

        // Required by the interface but does nothing here.
        override fun setConnectedVPN(uuid: String?) {}
    }

    /**
     * Fields are assigned before init() because registerReceivers reads receiver and the
     * disconnect receiver reads the listeners.
     */
    init {
        context = builder.context
        timeoutListener = builder.timeoutListener
        vpnActivity = builder.activityClass
        stateListener = builder.stateListener
        byteListener = builder.byteListener
        disconnectReceiver = builder.disconnectReceiver
        receiver = builder.timeReceiver
        profileName = builder.profileName
        configString = builder.configString
        ipInfoRetriever = builder.ipInfoRetriever
        init()
        // Created after init(), so until this assignment, and again after onDestroy, the safe
        // calls on timeoutHandler skip scheduling.
        timeoutHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Drops any later queued timeout messages so that a burst of states produces a
                // single callback.
                removeMessages(33)
                timeoutListener?.onTimeoutConnection()
            }
        }
    }

    /**
     * Looked up on every access with the current context, which is null after onDestroy.
     */
    private val profileManager: ProfileManager
        get() = ProfileManager.getInstance(context)


    /**
     * Reads the preference flag that mConnection sets to true after stopping and that a CONNECTED
     * state sets back to false.
     */
    val isDisconnected: Boolean
        get() = PreferenceHelper.isVpnDisconnected(context)


    /**
     * Activity, from which connection process will be started ([.start]).
     * Generally you can use [android.app.Activity] from [android.app.Application.ActivityLifecycleCallbacks].
     * Or activity that's found manually from context
     *
     * @param activity - activity, from which VPN will be started.
     */
    fun provideActivity(activity: Activity) {
        this.activity = activity
    }

    private fun init() {
        VpnStatus.addByteCountListener(byteCountListener)
        VpnStatus.addStateListener(vpnStatusListener)
        registerReceivers()
    }

    /**
     * Returns the cached instance when one exists, so registerReceivers and unregisterReceivers
     * act on the same object. On receive it forwards to the app's receiver first, then cancels the
     * pending timeout, reports onDisconnected and starts an IP lookup.
     */
    private fun getDisconnectReceiver(): BroadcastReceiver? {
        disconnectBroadcastReceiver?.let { return it }
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                disconnectReceiver?.onReceive(context, intent)
                timeoutHandler?.removeMessages(33)
                stateListener?.onDisconnected()
                loadIpInfo()
            }
        }.also { disconnectBroadcastReceiver = it }
    }

    /**
     * Only binds to the service; the stop itself happens in onServiceConnected. Nothing happens
     * when context is null.
     */
    private fun stopVpnConnection() {
        context?.let { context ->
            Intent(context, OpenVPNService::class.java).also { intent ->
                intent.action = "de.blinkt.openvpn.START_SERVICE"
                context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    private var mService: IOpenVPNServiceInternal? = null

    /**
     * Use this connection to stop VPN connection
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        // Marks the connected profile disconnected, asks the service to stop, sets the
        // disconnected flag and sends the stop broadcast to this package, which reaches the
        // disconnect receiver. If stopVPN throws, the flag and the broadcast are skipped, but the
        // service is still unbound below.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service).also {
                ProfileManager.setConntectedVpnProfileDisconnected(context)
            }
            if (mService != null) {
                try {
                    mService?.stopVPN(false)
                    PreferenceHelper.setVpnDisconnected(context, true)
                    context?.let { ctx ->
                        ctx.sendBroadcast(Intent("MY_VPN_STOP_BROADCAST").setPackage(ctx.packageName))
                    }
                } catch (e: RemoteException) {
                    VpnStatus.logException(e)
                }
            }
            // The binding exists only to issue this one stop, so it is released right away.
            context?.unbindService(this)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            mService = null
        }
    }

    //register receivers for disconnect and time broadcasts
    private fun registerReceivers() {
        getDisconnectReceiver()?.let { receiver ->
            registerAppReceiver(receiver, IntentFilter("MY_VPN_STOP_BROADCAST"))
        }
        receiver?.let { timeReceiver ->
            registerAppReceiver(timeReceiver, IntentFilter("MY_VPN_TIME_BROADCAST"))
        }
    }

    /**
     * From API 33 (TIRAMISU) the receiver is registered as not exported, so other apps cannot
     * deliver these actions to it.
     */
    private fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(receiver, filter)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may be an Application rather than an
     * Activity.
     */
    private fun startActivity(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    /**
     * Prefers the activity from provideActivity, then context when it is an Activity; otherwise it
     * throws, with a separate message for a null context.
     */
    private fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity?.let { activity ->
            activity.startActivityForResult(
                intent, requestCode
            )
        } ?: if (context is Activity) {
            (context as Activity?)?.startActivityForResult(
                intent,
                requestCode
            )
        } else if (context == null) {
            throw IllegalStateException("Context is null!!!")
        } else {
            throw IllegalStateException("Cannot start intent from application Context!!!")
        }
    }

    /**
     * Start VPN connection
     *
     * @param splitTunellingEnabled current value of split tunelling value
     * @param excludedAppsList      list of excluded from VPN apps (from split tunelling)
     */
    @Throws(IOException::class, ConfigParser.ConfigParseError::class)
    fun start(
        splitTunellingEnabled: Boolean = false,
        excludedAppsList: List<String> = emptyList()
    ) {
        // If the import returns null, nothing is saved and startOrStopVPN gets null, so LaunchVPN
        // starts with an empty profile UUID.
        profileManager.also { pm ->
            var profile: VpnProfile? = ConfigImport(context).doImport(
                configString, configLogin, configPass
            )
            profile?.let { p ->
                p.mName = configDomain
                // With split tunnelling on, the flag makes mAllowedAppsVpn act as a list of
                // excluded apps, and excludedAppsList is appended to whatever it already holds.
                if (splitTunellingEnabled) {
                    p.mAllowedAppsVpnAreDisallowed = true
                    p.mAllowedAppsVpn.addAll(excludedAppsList)
                }
                pm.addProfile(p)
            }
            // Saves the list after addProfile has added the new profile, then the profile itself.
            profile?.let { p ->
                pm.saveProfileList(context)
                pm.saveProfile(context, p)
            }
            startOrStopVPN(profile)
        }
    }

    /**
     * Posted to the main looper so that the bind and unbind run on the main thread whatever thread
     * calls disable.
     */
    fun disable() {
        uiHandler.post { this.stopVpnConnection() }
    }

    /**
     * Builds the profile named by profileName and launches with setProfile true, which requires an
     * Activity (see startActivityForResult).
     */
    fun setProfile() {
        val profileToConnect = VpnProfileUtils.prepareProfile(context, profileName, true)
        startVPN(profileToConnect, true)
    }


    /**
     * This will start or stop VPN tunnel
     *
     * @param profile VPN profile or null if we want to prepare connection via  Intent (to enter services credentials)
     */
    private fun startOrStopVPN(profile: VpnProfile?) {
        // Acts as a toggle: when the tunnel is active and this profile's UUID matches the last
        // connected profile, it stops instead of starting again.
        if (VpnStatus.isVPNActive() && profile != null
            && profile.uuidString == VpnStatus.getLastConnectedVPNProfile()
        ) {
            disable()
        } else {
            startVPN(profile, false)
        }
    }

    private fun startVPN(profile: VpnProfile?, setProfile: Boolean) {
        // Stays empty when profile is null, and that empty value is still put into the intent.
        var uuid = ""
        profile?.let {
            uuid = it.uuid.toString()
            profileManager.saveProfile(context, it)
        }
        val intent = Intent(context, LaunchVPN::class.java).apply {
            putExtra("de.blinkt.openvpn.shortcutProfileUUID", uuid)
            putExtra("MY_VPN_ACTIVITY_CLASS_NAME", vpnActivity!!.name)
            putExtra("de.blinkt.openvpn.flagSetProfile", setProfile)
            action = Intent.ACTION_MAIN
        }

        // This path launches from the activity given to provideActivity, or else from context when
        // that is an Activity, and throws otherwise.
        if (setProfile) {
            startActivityForResult(intent, 233)
        } else {
            // Launched after a 300 ms delay on the main looper as a new task, so no Activity is
            // needed on this path.
            uiHandler.postDelayed({ startActivity(intent) }, 300)
        }
    }

    fun loadIpInfo() {
        // Does nothing unless the Builder set withIpInfoListener.
        ipInfoRetriever?.get()
    }

    /**
     * Exceptions are swallowed, for example when a receiver was never registered or was already
     * removed.
     */
    private fun unregisterReceivers() {
        try {
            context?.unregisterReceiver(getDisconnectReceiver())
            receiver?.let { context?.unregisterReceiver(receiver) }
        } catch (ignore: Exception) {

        }
    }

    /**
     * The timeout is cancelled and receivers are unregistered before context is cleared, because
     * unregistering needs the context.
     */
    fun onDestroy() {
        timeoutHandler?.removeMessages(33)
        timeoutHandler = null
        unregisterReceivers()

        context = null

        byteListener = null

        VpnStatus.removeByteCountListener(byteCountListener)
        VpnStatus.removeStateListener(vpnStatusListener)
    }

    /**
     * Each with method sets one field and returns the Builder; build passes it to the private
     * constructor, which copies the values once.
     */
    class Builder(val context: Context) {
        var stateListener: VpnStateListener? = null
        var timeoutListener: VpnTimeoutListener? = null
        var activityClass: Class<out Activity>? = null
        var disconnectReceiver: BroadcastReceiver? = null
        var timeReceiver: BroadcastReceiver? = null
        var byteListener: VpnByteListener? = null
        var configString: String? = null
        var profileName: String? = null
        var ipInfoRetriever: IpInfoRetriever? = null

        fun withTimeoutListener(timeoutListener: VpnTimeoutListener?) = apply {
            this.timeoutListener = timeoutListener
        }

        fun withNotificationActivity(activityClass: Class<out Activity>?) = apply {
            this.activityClass = activityClass
        }

        fun withStateListener(stateListener: VpnStateListener?) = apply {
            this.stateListener = stateListener
        }

        fun withDisconnectReceiver(receiver: BroadcastReceiver?) = apply {
            disconnectReceiver = receiver
        }

        fun withTimeReceiver(receiver: BroadcastReceiver?) = apply {
            timeReceiver = receiver
        }

        fun withByteListener(byteListener: VpnByteListener?) = apply {
            this.byteListener = byteListener
        }

        /**
         * A retriever is created even when callback is null.
         */
        fun withIpInfoListener(callback: IpInfoRetriever.IpInfoCallback?) = apply {
            ipInfoRetriever = IpInfoRetriever(callback)
        }

        /**
         * Stored as configString, which start imports; setNewConfig can replace it later.
         */
        fun withProfileString(config: String?) = apply {
            configString = config
        }

        fun withProfileName(name: String?) = apply {
            profileName = name
        }

        fun build(): VpnClient {
            return VpnClient(this)
        }
    }

    /**
     * If you want, you can set own credentials to the config
     *
     * @param config content of *.ovpn file
     * @param domain domain of VPN connection
     * @param login  username for authentication (if you app doesn't have user/pass authentication, you don't have to set this value)
     * @param pass   password for authentication (if you app doesn't have user/pass authentication, you don't have to set this value)
     */
    fun setNewConfig(config: String?, domain: String, login: String = "", pass: String = "") {
        // These values are read by the next start; domain becomes the imported profile's name.
        configDomain = domain
        configString = config
        configLogin = login
        configPass = pass
    }

}
