/*
 * Shows cached log messages in a RecyclerView, with a spinner for choosing the log level. The
 * adapter starts from LogCache's formatted messages and registers a LogCache listener that
 * replaces them. Picking a spinner entry sets LogCache.logLevel and reloads the list. All updates
 * are launched on the main dispatcher under one Job, which onDestroyView cancels while also
 * clearing the LogCache listeners.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.utils.Log.LogLevel
import tv.zenvotor.smartclientandroid.lib.utils.LogCache

class LogOutput : Fragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched from this fragment, so cancelling it in onDestroyView
     * stops any pending list updates.
     */
    private val job: Job = Job()

    /**
     * Launched coroutines run on the main thread, where adapter and RecyclerView changes must
     * happen.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_log_output, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.logOutput).apply {
            layoutManager = LinearLayoutManager(this@LogOutput.context)
        }

        val logOutputAdapter = LogOutputAdapter()
        requireView().findViewById<RecyclerView>(R.id.logOutput).adapter = logOutputAdapter

        val levelSpinner = requireView().findViewById<Spinner>(R.id.spinner)

        levelSpinner.apply {
            adapter = ArrayAdapter(
                view.context,
                R.layout.view_log_output_row,
                R.id.message,
                LogLevel.values().map { ll -> ll.toString() }
            )
        }
        // Preselects the entry whose index equals the ordinal of the current cache level; this
        // lines up because the entries were built from LogLevel.values() in declaration order.
        requireView().findViewById<Spinner>(R.id.spinner).setSelection(LogCache.logLevel.ordinal)

        requireView().findViewById<Spinner>(R.id.spinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                launch {
                    // The spinner position is used as an index into LogLevel.values(), and the
                    // adapter then receives the freshly read formatted messages.
                    LogCache.logLevel = dev.zieger.utils.log.LogLevel.values()[position]
                    logOutputAdapter.messages = LogCache.messagesFormatted
                }
            }
        }
    }

    override fun onDestroyView() {
        job.cancel()
        // Drops the listeners held by LogCache, including the one the adapter registered, so the
        // cache stops calling back into this view.
        LogCache.listener.clear()
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private inner class LogOutputAdapter : RecyclerView.Adapter<LogViewHolder>() {

        /**
         * Each callback passes a message list that is shown reversed, and the assignment runs on
         * the main dispatcher.
         */
        init {
            LogCache.listener.add {
                launch {
                    messages = it.reversed()
                }
            }
        }

        /**
         * Each assignment redraws the whole list through notifyDataSetChanged, which is what the
         * class-level SuppressLint allows.
         */
        var messages: List<String> = LogCache.messagesFormatted
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder =
            LogViewHolder.create(parent)

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            holder.bind(messages[position])
        }
    }

    private class LogViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup): LogViewHolder =
                LogViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_log_output_row, parent, false)
                )
        }

        fun bind(msg: String) {
            // The flag-taking Html.fromHtml exists from API 24 on; older devices use the
            // deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                itemView.findViewById<TextView>(R.id.message).text = Html.fromHtml(
                    msg,
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                @Suppress("DEPRECATION")
                itemView.findViewById<TextView>(R.id.message).text = Html.fromHtml(msg)
            }
        }

    }
}
