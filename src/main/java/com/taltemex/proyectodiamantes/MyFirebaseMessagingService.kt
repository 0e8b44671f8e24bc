/*
 * Extends FirebaseMessagingService with no overrides, so the base class handles everything.
 */
package com.taltemex.proyectodiamantes

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService: FirebaseMessagingService()
