package app.ui

import android.os.Bundle
import dagger.android.support.DaggerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Base of the main screen's tabs. As in BaseActivity, launched coroutines run on Main under job,
 * which is created in onCreate and cancelled in onDestroy.
 */
abstract class BaseFragment : DaggerFragment(), CoroutineScope {

    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Back pressed while this tab is shown (MainActivity hands it over): by default it ends the
     * whole task, as the main screen is the app's root.
     */
    open fun onBackPressed() {
        activity?.finishAndRemoveTask()
    }
}
