/*
 * Loads every document of the Firestore events collection once, when the view model is created. It
 * holds the result and the current selection in one state flow.
 */
package com.landeto.tv.presentation.events

import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The state starts as loading with no events; the load clears loading whether it succeeds or
 * fails.
 */
data class EventsState(
    val events:   List<ArubaEvent> = emptyList(),
    val loading:  Boolean          = true,
    val error:    String?          = null,
    val selected: ArubaEvent?      = null,
)

@HiltViewModel
class EventsViewModel @Inject constructor() : ViewModel() {

    private val _state = MutableStateFlow(EventsState())
    val state: StateFlow<EventsState> = _state

    init { loadEvents() }

    private fun loadEvents() {
        // Documents without a title are dropped, and the other missing text fields become empty
        // strings.
        FirebaseFirestore.getInstance().collection("events").get()
            .addOnSuccessListener { snap ->
                val events = snap.documents.mapNotNull { d ->
                    val event = ArubaEvent(
                        id = d.id,
                        title = d.getString("title") ?: return@mapNotNull null,
                        date = d.getString("date") ?: "",
                        location = d.getString("location") ?: "",
                        description = d.getString("description") ?: "",
                    )
                    // The optional fields fall back to ArubaEvent's own defaults, read from the
                    // instance just built, whenever the document lacks them.
                    event.copy(
                        emoji = d.getString("emoji") ?: event.emoji,
                        price = d.getString("price") ?: event.price,
                        website = d.getString("website") ?: event.website,
                        category = d.getString("category") ?: event.category,
                    )
                }
                _state.update { it.copy(events = events, loading = false) }
            }
            .addOnFailureListener { e ->
                _state.update { it.copy(error = e.message ?: "Could not load events", loading = false) }
            }
    }

    /**
     * This stores the event itself, and the screen marks a row as selected by equality with it.
     */
    fun select(event: ArubaEvent) { _state.update { it.copy(selected = event) } }
}
