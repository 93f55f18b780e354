// Stand-in for the Firestore cloud service, which can't be had here: an in-memory replacement of
// the client package with only the members this app calls. Documents are stored for real (writes,
// equality filters, snapshot listeners that hear later writes) and every call answers with a real
// play-services Task. It is also the licence server, which always refuses: documents under
// "licenses" read as missing. -Dfirestore.seed=FILE loads documents from a JSON object whose keys
// are document paths ("restaurants/r1") and whose values are the documents' fields. A test may set
// refusal to have the server refuse every set and update, as a real one does when its rules deny a write.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestore private constructor() {
    private val documents = LinkedHashMap<String, Map<String, Any?>>()
    private val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()
    private val main = Handler(Looper.getMainLooper())
    @Volatile var refusal: FirebaseFirestoreException? = null

    fun collection(path: String) = CollectionReference(this, path)

    internal fun read(path: String): Map<String, Any?>? = synchronized(this) {
        // Documents under licenses read as missing here whatever was written, unlike the real
        // service, which returns stored documents.
        if (path.startsWith("licenses/")) null else documents[path]
    }

    internal fun children(collectionPath: String): List<DocumentSnapshot> = synchronized(this) {
        documents.keys.filter { it.substringBeforeLast('/') == collectionPath }
            .mapNotNull { path -> read(path)?.let { DocumentSnapshot(path, it) } }
    }

    internal fun write(path: String, data: Map<String, Any?>) {
        val snapshot = synchronized(this) {
            documents[path] = normalize(data) as Map<String, Any?>
            DocumentSnapshot(path, read(path))
        }
        val heard = synchronized(this) { listeners[path]?.toList().orEmpty() }
        heard.forEach { listener -> main.post { listener.onEvent(snapshot, null) } }
    }

    internal fun listen(path: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(this) { listeners.getOrPut(path) { mutableListOf() }.add(listener) }
        val snapshot = DocumentSnapshot(path, read(path))
        main.post { listener.onEvent(snapshot, null) }
        return ListenerRegistration { synchronized(this) { listeners[path]?.remove(listener) } }
    }

    companion object {
        private var instance: FirebaseFirestore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseFirestore = instance ?: FirebaseFirestore().also { db ->
            instance = db
            System.getProperty("firestore.seed")?.let { seed ->
                val json = JSONObject(File(seed).readText())
                json.keys().forEach { path -> db.write(path, fromJson(json.getJSONObject(path)) as Map<String, Any?>) }
            }
        }

        /** Firestore keeps whole numbers as Long and fractions as Double. */
        internal fun normalize(value: Any?): Any? = when (value) {
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to normalize(v) }
            is List<*> -> value.map { normalize(it) }
            else -> value
        }

        private fun fromJson(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(db, path, filters + (field to FirebaseFirestore.normalize(value)))

    /**
     * The task is already complete when returned, whereas the real client's get completes later.
     * Filter values are compared with Kotlin equality, so a Long 1 does not match a Double 1.0,
     * which the real service counts as equal.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(
        QuerySnapshot(db.children(path).filter { doc -> filters.all { (field, value) -> doc.get(field) == value } })
    )
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val doc = document(UUID.randomUUID().toString().replace("-", "").take(20))
        db.write(doc.path, data)
        return Tasks.forResult(doc)
    }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, internal val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(path, db.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> {
        db.refusal?.let { return Tasks.forException(it) }
        db.write(path, data)
        return Tasks.forResult(null)
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        db.refusal?.let { return Tasks.forException(it) }
        val current = db.read(path)
            ?: return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: no document at $path"))
        // Each key is merged as a top-level field name as it stands, while the real update reads a
        // dotted name such as a.b as a path into a nested map.
        db.write(path, current + data)
        return Tasks.forResult(null)
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.listen(path, listener)
}

class DocumentSnapshot internal constructor(path: String, private val data: Map<String, Any?>?) {
    val id: String = path.substringAfterLast('/')

    fun exists(): Boolean = data != null

    fun get(field: String): Any? = data?.get(field)

    /**
     * A field of another type gives null in this stub, unlike the real client, whose typed getters
     * throw.
     */
    fun getString(field: String): String? = get(field) as? String

    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()

    fun getDouble(field: String): Double? = (get(field) as? Number)?.toDouble()

    fun getBoolean(field: String): Boolean? = get(field) as? Boolean
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}
