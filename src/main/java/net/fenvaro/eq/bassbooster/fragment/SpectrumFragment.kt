/*
 * Hosts a spectrum visualizer inside a fragment. On each resume it shows or hides a
 * permission-prompt view based on RECORD_AUDIO, creates an EqVisualizerManager with itself as both
 * fragment and listener if none exists, and shows it. On pause it hides the visualizer and, when
 * the activity is finishing, drops it and releases all visualizer resources. Prompt clicks and the
 * permission or activity results relayed by the host connect the attaching EqualizerHost to the
 * manager.
 */
package net.fenvaro.eq.bassbooster.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.visualizerlib.eq.EqVisualizerManager
import com.fenvaro.visualizerlib.eq.EqVisualizerManager.OnListener
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import net.fenvaro.eq.bassbooster.R
import unnamed.BaseFragment
import unnamed.EqualizerHost
import unnamed.FragmentSpectrumBinding
import unnamed.ThemeManager
import unnamed.VisualizerRelease

class SpectrumFragment : BaseFragment(), OnListener {
    companion object {
        @JvmStatic
        fun newInstance(): SpectrumFragment {
            return SpectrumFragment()
        }
    }

    /**
     * This is assigned in onCreateView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSpectrumBinding
    /**
     * It is created lazily in onResume and cleared in onPause once the activity is finishing, so
     * the next resume builds a fresh one.
     */
    var visualizer: EqVisualizerManager? = null
    /**
     * This is set only when the attaching context implements EqualizerHost. Otherwise it stays
     * null and the apply click does nothing.
     */
    private var listener: EqualizerHost? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // 若宿主实现了监听器接口，则获取实例
        if (context is EqualizerHost) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentSpectrumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.applyView?.setOnClickListener { v: View ->
            when (v.id) {
                R.id.vi_apply -> listener?.showPermissionDialog()
            }
        }
    }

    fun initTheme() {
        context?.let {
            ThemeManager.currentTheme()?.run {
                // This does nothing before the first onResume or after a finishing pause, because
                // visualizer is null then.
                visualizer?.setMaskBg(ContextCompat.getColor(it, getMaskColorRes()))
            }
        }
    }

    fun onFragmentRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are dropped while visualizer is null.
        visualizer?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onFragmentResult(requestCode: Int) {
        visualizer?.onActivityResult(requestCode)
    }

    fun onFinishInflate() {

    }

    override fun onPause() {
        super.onPause()
        visualizer?.hideVisuzlizer()
        activity?.run {
            // When the activity is finishing, the manager is told so, then dropped, and all
            // visualizer resources are released.
            visualizer?.onPause(isFinishing)
            if (isFinishing) {
                visualizer = null
                VisualizerRelease.releaseAll()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs again on every resume, so a permission granted while paused hides the
        // prompt.
        if (hasRecordAudioPermission()) {
            binding.applyView?.visibility = View.GONE
        } else {
            binding.applyView?.visibility = View.VISIBLE
        }

        if (visualizer == null) {
            visualizer = EqVisualizerManager(this, this)
        }

        visualizer?.showVisualizer()
    }

    override fun gotoVisualizerActivity(): Intent? {
        // Returns null when detached. Otherwise it shows an interstitial unless ads are removed,
        // then builds the intent from context.
        return if (activity != null) {
            activity?.let { act ->
                AdsHelper.Companion.run {
                    if (!getInstance(act.application).isAdsRemoved()) {
                        getInstance(act.application).showInterstitialAd(act)
                    }
                }
            }
            context?.let {
                unnamed.IntentHelper.createIntent(
                    it,
                    EqVisualizerActivityImp::class.java
                )
            }
        } else {
            null
        }
    }

    private fun hasRecordAudioPermission(): Boolean {
        // Returns false while not attached to an activity.
        return activity?.let { act ->
            ContextCompat.checkSelfPermission(act, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
        } ?: false
    }
}
