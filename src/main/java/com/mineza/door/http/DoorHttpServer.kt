package com.mineza.door.http

import androidx.room.RoomDatabase
import com.mineza.door.ext.HEADER_DOOR_NODE_ID
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Serves the `_DoorHttp` functions over [db], the server's wrapped database: a GET of `<Dao>/<method>` under
 * this route runs `<Dao>.<method>_DoorHttp(serverConfig, request)` on the DAO that [db] hands out for `<Dao>`,
 * with the request's query parameters and door-node-id header, and answers its body and headers.
 * An unknown DAO or method answers 404; a request that a function refuses (e.g. no node id) answers 400.
 */
fun Route.doorHttpServerRoutes(db: RoomDatabase, serverConfig: DoorHttpServerConfig = DoorHttpServerConfig()) {
    // Found endpoints are cached by "dao/method". A failed lookup is not cached, so an unknown
    // path repeats the reflection on every request.
    val endpoints = ConcurrentHashMap<String, Pair<Any, Method>>()
    get("{dao}/{method}") {
        // The route pattern requires both path parts, so neither is null here.
        val daoName = call.parameters["dao"]!!
        val methodName = call.parameters["method"]!!
        val endpoint = endpoints["$daoName/$methodName"]
            ?: findEndpoint(db, daoName, methodName)?.also { endpoints["$daoName/$methodName"] = it }
            ?: return@get call.respondText("No such endpoint", status = HttpStatusCode.NotFound)
        // Only the first value of a repeated query parameter is kept.
        val request = DoorJsonRequest(db, call.request.queryParameters.entries().associate { it.key to it.value.first() },
            call.request.headers[HEADER_DOOR_NODE_ID])
        val response = try {
            // A `_DoorHttp` function is suspend, so it takes the continuation as its last
            // argument. It either returns the response or returns COROUTINE_SUSPENDED and resumes
            // cont later.
            suspendCoroutineUninterceptedOrReturn<DoorJsonResponse> { cont ->
                try {
                    // The function is static, so the receiver is null. Its arguments are the DAO,
                    // the config, the request and the continuation.
                    endpoint.second.invoke(null, endpoint.first, serverConfig, request, cont)
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    // This unwraps the reflection wrapper so the function's own exception reaches
                    // the catches below.
                    throw e.targetException
                }
            }
        } catch (e: IllegalArgumentException) {
            // Only argument and state errors become 400 responses; other exceptions propagate.
            return@get call.respondBadRequest(e)
        } catch (e: IllegalStateException) {
            return@get call.respondBadRequest(e)
        }
        // Headers are set before respondText, which sends the response.
        response.headers.forEach { (name, value) -> call.response.header(name, value) }
        call.respondText(response.bodyText, ContentType.Application.Json)
    }
}

private suspend fun ApplicationCall.respondBadRequest(e: Exception) =
    respondText(e.message ?: e.toString(), status = HttpStatusCode.BadRequest)

/**
 * The DAO of [db] named [daoName] (from its `xDao()` getter) and the static `<method>_DoorHttp` function of that
 * DAO's `_HttpServerExt` file, or null.
 */
private fun findEndpoint(db: RoomDatabase, daoName: String, methodName: String): Pair<Any, Method>? {
    // "PersonDao" looks for a no-arg "personDao()" whose return type is named PersonDao.
    val getter = db.javaClass.methods.firstOrNull {
        it.parameterCount == 0 && it.name == daoName.replaceFirstChar { c -> c.lowercase() } && it.returnType.simpleName == daoName
    } ?: return null
    val daoClass = getter.returnType
    // Top-level functions of PersonDao_HttpServerExt.kt live in class PersonDao_HttpServerExtKt.
    // The count of 4 covers the DAO receiver, config, request and continuation.
    val function = runCatching { Class.forName(daoClass.name + "_HttpServerExtKt", true, daoClass.classLoader) }
        .getOrNull()?.methods?.firstOrNull { it.name == "${methodName}_DoorHttp" && it.parameterCount == 4 } ?: return null
    // The DAO is fetched once and cached together with the method.
    return getter.invoke(db) to function
}
