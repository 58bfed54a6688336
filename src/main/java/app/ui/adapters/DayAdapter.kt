/*
 * Shows a row of days, each given as epoch milliseconds, marking today and the selected day and
 * passing a tapped day's milliseconds to onDayClick. The caller fills days and sets selectedTime,
 * while today is fixed when the adapter is built.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldera.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView

class DayAdapter(@JvmField val onDayClick: (Long) -> Unit) : RecyclerView.Adapter<TextViewHolder>() {
	var days: List<Long> = emptyList()
	var selectedTime: Long = 0L
	val today: Long

	init {
		// Midnight of the current day
		val cal = Calendar.getInstance()
		cal[Calendar.HOUR_OF_DAY] = 0
		cal[Calendar.MINUTE] = 0
		cal[Calendar.SECOND] = 0
		cal[Calendar.MILLISECOND] = 0
		today = cal.timeInMillis
	}

	override fun getItemCount(): Int = days.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day, parent, false)
		return TextViewHolder(view)
	}

	override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
		val dayMs = days[position]
		val cal = Calendar.getInstance()
		cal.timeInMillis = dayMs
		val day = cal[Calendar.DAY_OF_MONTH]
		val weekdayFmt = SimpleDateFormat("EEE", Locale.getDefault()).format(cal.time).uppercase(Locale.ROOT)
		// Only an entry exactly equal to local midnight of the build day counts as today, so days
		// must be stored as midnights to match.
		val isToday = dayMs == today

		holder.title.text = if (isToday) holder.itemView.context.getString(R.string.day_today) else day.toString()
		// Today shows its label over, for example, "5 Mon"; other days show the date number over
		// the upper-case weekday such as "MON" in English.
		holder.subtitle.text = if (isToday) "$day " + weekdayFmt.lowercase(Locale.ROOT)
			.replaceFirstChar { it.uppercase() }
		else weekdayFmt

		// Reset on every bind because recycled views keep the activated state of the day they
		// showed before.
		holder.itemView.isActivated = dayMs == selectedTime
		holder.itemView.setOnClickListener { onDayClick(dayMs) }
	}
}
