package app.scan

import android.app.Application
import android.util.Patterns

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.belmevio.lightblueexplorer.network.MailChimpService
import com.belmevio.lightblueexplorer.network.RegisterUserEmailRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Response

class ScanViewModel(
    application: Application,
    private val mailChimpService: MailChimpService
) : AndroidViewModel(application) {

    private val _signupResult = MutableLiveData<RegistrationResult?>()
    private val _emailValid = MutableLiveData(false)
    private val _rssiFilterEnabled = MutableLiveData(false)
    private val _rssiThreshold = MutableLiveData<Int?>(DEFAULT_RSSI_THRESHOLD)
    private var email: CharSequence = ""

    val emailValid: LiveData<Boolean>
        get() = _emailValid

    val rssiThreshold: LiveData<Int?>
        get() = _rssiThreshold

    val signupResult: LiveData<RegistrationResult?>
        get() = _signupResult

    val rssiFilterEnabled: LiveData<Boolean>
        get() = _rssiFilterEnabled

    private fun postSignupResult(title: String) {
        // Only a "Member Exists" title maps to AlreadySignedUp. Any other title, including the
        // fallback for a body that is not JSON with a title, is a Failure. Posted, as this runs on
        // the IO dispatcher.
        _signupResult.postValue(when (title) {
            "Member Exists" -> RegistrationResult.AlreadySignedUp
            else -> RegistrationResult.Failure
        })
    }

    /**
     * Adds a user's email address to a MailChimp list
     */
    fun addUserToNewsletter(emailAddress: String) =
        viewModelScope.launch(Dispatchers.IO) {
            val requestPayload = RegisterUserEmailRequest(emailAddress)
            var response: Response<*>?
            try {
                response = mailChimpService.registerUserEmail(request = requestPayload)
            } catch (ex: Exception) {
                // No network, a refused or timed-out connection, or an unreadable answer: all end
                // as a Failure on the card instead of escaping the scope.
                response = null
                _signupResult.postValue(RegistrationResult.Failure)
            }
            if (response != null) {
                if (response.isSuccessful) {
                    _signupResult.postValue(RegistrationResult.Success)
                } else {
                    // An error response with no body is a Failure. A body is classified by its
                    // JSON "title" field.
                    response.errorBody()?.let {
                        val errorTitle = try {
                            val json = JSONObject(it.string())
                            json.getString("title")
                        } catch (exception: Exception) {
                            ""
                        }
                        postSignupResult(errorTitle)
                    } ?: run {
                        _signupResult.postValue(RegistrationResult.Failure)
                    }
                }
            }
        }

    /**
     * Returns true while the RSSI filter is on
     */
    fun isRssiFilterEnabled() = rssiFilterEnabled.value == true

    /**
     * Returns the result to null, the same state it has before any signup attempt.
     */
    fun clearSignupResult() {
        _signupResult.value = null
    }

    fun setEmail(value: CharSequence) {
        email = value
        // Validity is recomputed on every change, so emailValid always reflects the latest value
        // passed in.
        _emailValid.value = isValidEmail(value.toString())
    }

    fun setRssiFilterEnabled(value: Boolean) {
        _rssiFilterEnabled.value = value
    }

    fun setRssiThreshold(value: Int?) {
        _rssiThreshold.value = value
    }

    /**
     * Returns true if provided email address is not blank and is
     * a well-formed email address
     */
    fun isValidEmail(emailAddress: String): Boolean {
        // Blank or whitespace-only input yields false before the pattern runs.
        return if (emailAddress.isNotBlank()) {
            Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()
        } else false
    }

    /**
     * Used to initialize this view model with a [MailChimpService]
     * and an [Application] instance.
     */
    class ViewModelFactory(
        private val application: Application,
        private val mailChimpService: MailChimpService
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked. This always builds a ScanViewModel, hence the unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ScanViewModel(application, mailChimpService) as T
        }
    }

    companion object {
        private const val DEFAULT_RSSI_THRESHOLD = -100
    }
}
