/*
 * Tracks seven profile-completion flags and shows them as a percentage on a progress bar and a
 * label. The setters only store flags and nothing is redrawn until updateProgress, which counts
 * the true flags, converts the count with AppUtils.percentage against maxSteps, and pushes the
 * result to both views.
 */
package com.jalvovex.florasaini.profilegamification

import android.animation.ObjectAnimator
import android.widget.ProgressBar
import android.widget.TextView

import com.jalvovex.florasaini.utils.AppUtils

class ProfileCompletionProgress(
    private val progressBar: ProgressBar,
    private val tvPercent: TextView
) {

    // completion flags
    private var hasPhoto = false
    private var hasBio = false
    private var hasDob = false
    private var hasInterests = false
    private var hasLocation = false
    private var hasEmailVerified = false
    private var hasBonus = false

    /**
     * Must equal the number of flags counted in computePercentage; each true flag adds one step,
     * e.g. photo, bio and dob give percentage(3, 7).
     */
    private val maxSteps = 7

    fun setHasPhoto(value: Boolean) { hasPhoto = value }
    fun setHasBio(value: Boolean) { hasBio = value }
    fun setHasDob(value: Boolean) { hasDob = value }
    fun setHasInterests(value: Boolean) { hasInterests = value }
    fun setHasLocation(value: Boolean) { hasLocation = value }
    fun setHasEmailVerified(value: Boolean) { hasEmailVerified = value }
    fun setHasBonus(value: Boolean) { hasBonus = value }

    fun computePercentage(): Int {
        var steps = 0

        if (hasPhoto) steps++
        if (hasBio) steps++
        if (hasDob) steps++
        if (hasInterests) steps++
        if (hasLocation) steps++
        if (hasEmailVerified) steps++
        if (hasBonus) steps++

        return AppUtils.percentage(steps, maxSteps)
    }

    fun updateProgress() {
        val newPercent = computePercentage()

        // Animate the progress bar
        ObjectAnimator.ofInt(progressBar, "progress", newPercent)
            .setDuration(200)
            .start()
        // Sets the final value at once alongside the 200 ms animation; the label shows the same
        // number followed by "%".
        progressBar.progress = newPercent

        tvPercent.text = "$newPercent%"
    }
}
