/*
 * Picks a display label for a traveler from userName and email, and checks list membership by
 * userId alone rather than by equals.
 */
@file:JvmName("TravelerKt")

package tech.drarivo.travelbudget.model

import android.content.Context
import tech.drarivo.travelbudget.R

/**
 * With both set, the formatted string resource is used; otherwise whichever exists, else an empty
 * string.
 */
fun Traveler.getUserNameAndOrEmail(context: Context): String =
        userName?.let { userName ->
            email?.let { email -> context.getString(R.string.traveler_name_and_email, userName, email) }
                    ?: userName
        } ?: email ?: ""

fun Traveler.getUserNameOrEmail(): String  =
        userName ?: email ?: ""

fun List<Traveler>.containsByUserId(traveler: Traveler): Boolean =
        any { it.userId == traveler.userId }
