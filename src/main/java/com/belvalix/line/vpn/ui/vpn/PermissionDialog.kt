/*
 * For one runtime permission given as an argument, shows storage or notification texts and, on
 * allow, reports and requests the permission through its parent VpnFragment before closing.
 */
package com.belvalix.line.vpn.ui.vpn

import android.Manifest
import androidx.core.os.bundleOf
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.databinding.DialogPremissionBinding
import com.belvalix.line.vpn.ui.base.BaseDialogFragment

/**
 * Explains a runtime permission; allow asks it and reports it to the backend, close dismisses.
 */
class PermissionDialog : BaseDialogFragment(R.layout.dialog_premission) {
    override val width: Number
        get() = maxWidth

    private val permission: String
        get() = requireArguments().getString(PERMISSION_KEY).orEmpty()

    override fun setUpViews() {
        val binding = DialogPremissionBinding.bind(requireView())
        // Any other value, including an empty one from a missing argument, gets the notification
        // texts.
        val storage = permission == Manifest.permission.READ_EXTERNAL_STORAGE
        binding.title.setText(if (storage) R.string.permission_storage_title else R.string.permission_notification_title)
        binding.description.setText(
            if (storage) R.string.permission_storage_description else R.string.permission_notification_description
        )
        binding.closeButton.setOnClickListener { dismiss() }
        binding.allowButton.setOnClickListener {
            // Throws unless shown from a VpnFragment's child fragment manager, since both the
            // parent lookup and the cast require it.
            val parent = requireParentFragment() as VpnFragment
            parent.vm.permissionPostback(permission)
            // Requested through the activity, so the system's answer goes to the activity, not to
            // this dialog.
            parent.permissionManager.request(requireActivity(), permission)
            dismiss()
        }
    }

    companion object {
        private const val PERMISSION_KEY = "permission"

        fun newInstance(permission: String) = PermissionDialog().apply {
            arguments = bundleOf(PERMISSION_KEY to permission)
        }
    }
}
