/*
 * Shows the splash layout, then after each resume waits 1800 ms before opening MainActivity and
 * finishing itself.
 */
package com.ixvafen.cinepe.views

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import com.ixvafen.cinepe.R

class SplashActivity : BaseActivity() {

    private val img_splash get() = findViewById<ImageView>(R.id.img_splash)
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setTransparentStatusBar()
    }

    override fun onResume() {
        super.onResume()
        // Each onResume posts a new delayed launch, and onPause removes it; the launch runs only
        // if img_splash still resolves to a view.
        mHandler.postDelayed({
            if (img_splash != null) {
                startActivity(MainActivity.newIntent())
                finish()
            }

        }, 1800)
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacksAndMessages(null)
    }
}
