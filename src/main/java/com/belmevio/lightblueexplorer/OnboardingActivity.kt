/*
 * Shows the onboarding screen. Its two exits, the get-started button and the back button, both go
 * through finishOnboarding, which records onboarding as completed. A voluntary run then returns to
 * the previous screen; a first-run launch opens MainActivity and closes itself. Callers open it
 * through start, which passes the voluntary flag as an intent extra that is read lazily.
 */
package com.belmevio.lightblueexplorer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.AppPreferences
import app.ui.BaseActivity
import app.databinding.OnboardingBinding
import javax.inject.Inject

class OnboardingActivity : BaseActivity() {

    @Inject
    lateinit var appPreferences: AppPreferences

    private lateinit var binding: OnboardingBinding

    /**
     * This is read lazily because the intent is only usable once the activity is running. An
     * intent with no extra counts as voluntary, so the screen just closes back to its caller.
     */
    private val isVoluntaryOnboarding by lazy {
        intent.getBooleanExtra(
            INTENT_EXTRA_IS_VOLUNTARY_ONBOARDING,
            true
        )
    }
    private fun isVoluntary() = isVoluntaryOnboarding

    private fun onContinueClicked(view: View) {
        finishOnboarding()
    }

    override fun onBackPressed() {
        finishOnboarding()
    }

    /**
     * This calls super.onBackPressed and not onBackPressed, because this class overrides
     * onBackPressed to call this method, which would loop forever.
     */
    private fun finishOnboarding() {
        appPreferences.setHasCompletedOnboarding(true) // Always mark user as onboarded
        if (isVoluntary()) {
            super.onBackPressed()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.getStarted.setOnClickListener(::onContinueClicked)
    }

    companion object {
        private const val INTENT_EXTRA_IS_VOLUNTARY_ONBOARDING =
            "com.belmevio.lightblueexplorer.intent.extra.IS_VOLUNTARY_ONBOARDING"

        fun start(context: Context, isVoluntary: Boolean) {
            Intent(context, OnboardingActivity::class.java)
                .apply {
                    putExtra(INTENT_EXTRA_IS_VOLUNTARY_ONBOARDING, isVoluntary)
                }
                .also { context.startActivity(it, null) }
        }
    }
}
