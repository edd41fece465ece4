/*
 * Hosts a Compose QR scanner screen and returns its outcome to the caller. A scan finishes with
 * RESULT_OK and the scanned value, and dismissal finishes with RESULT_CANCELED. A single-thread
 * executor lives from onCreate until onDestroy.
 */
package com.belmevio.lightblueexplorer.ui.characteristicdetail

import qrscanner.QRCodeScannerScreen
import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class QRCodeScannerActivity : ComponentActivity() {
    private lateinit var cameraExecutor: ExecutorService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()

        setContent {
            // The scanned value is added under "QR_CODE" to the activity's own launch intent,
            // which is returned as the result data, so callers read that key from the returned
            // intent.
            QRCodeScannerScreen(onQRCodeScanned = {
                setResult(Activity.RESULT_OK, intent.putExtra("QR_CODE", it))
                finish()
            }, onDismiss = {
                setResult(Activity.RESULT_CANCELED)
                finish()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on onCreate having assigned the lateinit executor.
        cameraExecutor.shutdown()
    }
}
