/*
 * Hosts the About Us screen in Compose. Each action callback is bound to a method on the
 * activity's view model. handleEvent is passed along with the view model's state to
 * AboutUsContent, and it opens the URL carried by an OpenUrl event.
 */
package com.belmevio.lightblueexplorer.ui.aboutus

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import eventhandling.AboutUsContent
import scaffold.AppScaffold
import screens.AboutUsActions
import util.openUrl

/**
 * Shows the About Us screen and opens the links chosen on it.
 */
class AboutUsActivity : BaseActivity() {
    /**
     * viewModels() creates the view model lazily and keeps it across configuration changes.
     */
    private val viewModel: AboutUsViewModel by viewModels()

    private fun handleEvent(event: AboutUsViewModel.Event) {
        when (event) {
            is AboutUsViewModel.Event.OpenUrl -> openUrl(this, event.url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AboutUsContent(viewModel.state, ::handleEvent)
            AppScaffold {
                AboutUsActions(
                    onBackPressed = { onBackPressedDispatcher.onBackPressed() },
                    onProjectInquiryTop = viewModel::openProjectInquiryPageTop,
                    onServices = viewModel::openServicesPage,
                    onPortfolio = viewModel::openPortfolioPage,
                    onAboutTeam = viewModel::openAboutTeamPage,
                    onProjectInquiryBottom = viewModel::openProjectInquiryPageBottom
                )
            }
        }
    }
}
