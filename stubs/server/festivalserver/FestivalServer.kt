/*
 * Stand-in for the two servers the app calls and that can't be reached from here: the festival's
 * API (https://inscricao.example/) and the news site's posts API (https://events.example/). A small
 * working server on the JDK's HttpServer, on a free loopback port: it answers each endpoint from the
 * data files in its data folder, keeps the votes it is sent, and serves the images its data names
 * under its own address ("{server}" in the data stands for that address).
 */
package festivalserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class FestivalServer(private val dataDir: File = File("stubs/server/data")) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The votes received: for each voter id, love (1) or not (0) by film id. */
    val votes = ConcurrentHashMap<String, MutableMap<Int, Int>>()

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } catch (e: Exception) {
                send(exchange, 400, "{}".toByteArray(), "application/json")
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun read(name: String): List<JsonObject> =
        JsonParser().parse(File(dataDir, name).readText().replace("{server}", url)).asJsonArray.map { it.asJsonObject }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/img/") && File(dataDir, path).isFile) {
            return send(exchange, 200, File(dataDir, path).readBytes(), "image/png")
        }
        val films = read("films.json")
        val film = { id: Int -> films.firstOrNull { it["id"].asInt == id } }
        val request = { JsonParser().parse(exchange.requestBody.reader()).asJsonObject }
        val id = Regex("/(\\d+)(\\.json)?$").find(path)?.groupValues?.get(1)?.toInt()
        val body: JsonElement? = when {
            path == "/api.json" -> JsonObject().apply {
                for ((key, type) in listOf("longas" to "longa", "curtas_nacional" to "curta_nacional", "curtas_pe" to "curta_pe")) {
                    add(key, array(films.filter { it["tipo"].asString == type }.map { entry(it["exibicao"], it) }))
                }
            }
            path.startsWith("/api/view/") && id != null -> film(id)
            path == "/api/schedule.json" -> array(read("schedule.json").map { entry(it["data"], film(it["filme"].asInt)!!) })
            path == "/api/availableToVote.json" -> {
                val voted = votes[request()["generated_id"].asString]?.keys ?: emptySet<Int>()
                array(films.filter { it["id"].asInt !in voted })
            }
            path == "/api/vote.json" -> request().let { vote ->
                film(vote["filme_id"].asInt)?.also {
                    votes.getOrPut(vote["generated_id"].asString) { ConcurrentHashMap() }[vote["filme_id"].asInt] = vote["love"].asInt
                }
            }
            path == "/wp-json/wp/v2/posts" -> array(read("posts.json").map { post(it, exchange.requestURI.query) })
            path.startsWith("/wp-json/wp/v2/posts/") && id != null ->
                read("posts.json").firstOrNull { it["id"].asInt == id }?.let { post(it, exchange.requestURI.query) }
            else -> null
        }
        send(exchange, if (body == null) 404 else 200, (body ?: JsonObject()).toString().toByteArray(), "application/json")
    }

    private fun array(elements: List<JsonElement>) = JsonArray().apply { elements.forEach { add(it) } }

    /** A schedule entry or film list item: a date, the film's type and the film. */
    private fun entry(date: JsonElement, film: JsonObject) = JsonObject().apply {
        add("data", date)
        add("tipo", film["tipo"])
        add("filme", film)
    }

    /** A post; with "_embed" in the query, its featured image is embedded as the posts API does. */
    private fun post(post: JsonObject, query: String?): JsonObject {
        val image = post.remove("featured_image")
        if (query?.split("&")?.contains("_embed") == true) {
            val sizes = JsonObject().apply { add("medium", JsonObject().apply { add("source_url", image) }) }
            val media = JsonObject().apply { add("media_details", JsonObject().apply { add("sizes", sizes) }) }
            post.add("_embedded", JsonObject().apply { add("wp:featuredmedia", array(listOf(media))) })
        }
        return post
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
