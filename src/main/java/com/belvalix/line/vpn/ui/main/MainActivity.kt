/*
 * Shows the main layout, registers with the VPN permission delegate and starts MainActivityVM.
 */
package com.belvalix.line.vpn.ui.main

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.databinding.ActivityMainBinding
import com.belvalix.line.vpn.domain.permission.IVpnPermissionDelegate
import javax.inject.Inject

class MainActivity : AppCompatActivity() {
    @Inject
    lateinit var vpnPermissionDelegate: IVpnPermissionDelegate

    private val vm: MainActivityVM by viewModels { (application as App).viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as MainActivity_GeneratedInjector).injectMainActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(ActivityMainBinding.inflate(layoutInflater).root)
        vpnPermissionDelegate.register(this)
        // Reading state creates the lazy MainActivityVM, whose init starts the start-up sync.
        vm.state
    }
}
