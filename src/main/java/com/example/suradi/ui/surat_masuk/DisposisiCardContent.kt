/*
 * Draws the body of a disposition card in one of two layouts, chosen by the record's status. Any
 * status other than 2 shows who the item was forwarded to, the CC note, the instruction text and
 * the sender. Status 2 shows the response text instead, plus an optional link that opens the
 * attached proof in PDFWebViewActivity. Each branch reads only from the passed Disposisi, and null
 * text fields fall back to "-".
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.suradi.R
import com.example.suradi.model.Disposisi

/**
 * This is an extension on ColumnScope, so callers invoke it from inside a Column's content. The
 * Context is only used to launch the proof viewer.
 */
@Composable
fun ColumnScope.DisposisiCardContent(disposisi: Disposisi, context: Context) {
    // Only exactly 2 selects the response layout. For example, status 0, 1 or 3 all render the
    // forwarding layout.
    if (disposisi.statusDisposisi != 2) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.md_theme_onPrimary))
                .padding(16.dp)
        ) {
            Column {
                Text(
                    text = "Diteruskan kepada: ${disposisi.tujuan?.jabatan} (${disposisi.tujuan?.namaPejabat})",
                    color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                    fontWeight = FontWeight.Bold
                )
                // The catatan field is labelled CC here, and "-" replaces a null value.
                Text(
                    text = "CC: ${disposisi.catatan ?: "-"}",
                    color = colorResource(R.color.md_theme_onSurfaceVariant)
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    thickness = 1.dp
                )
                // The instruction body sits below the divider and also falls back to "-".
                Text(
                    text = disposisi.isiDisposisi ?: "-",
                    color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                    fontWeight = FontWeight.Normal
                )
                // fillMaxWidth gives this Text the whole row width, which lets TextAlign.End push
                // the sender's name to the right edge.
                Text(
                    text = disposisi.asal?.namaPejabat ?: "-",
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.md_theme_onSurfaceVariant),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End
                )
            }
        }
    } else {
        // The primaryContainer background sets the response layout apart from the onPrimary
        // background of the forwarding layout.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.md_theme_primaryContainer))
                .padding(16.dp)
        ) {
            Column {
                Text(
                    text = "Tanggapan",
                    color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                    fontWeight = FontWeight.Bold
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    thickness = 1.dp
                )
                Text(
                    text = disposisi.tanggapan ?: "-",
                    color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                    fontWeight = FontWeight.Normal
                )
                // The link is hidden both when bukti is null and when it is an empty string, so a
                // blank value never launches the viewer.
                if (!disposisi.bukti.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Lihat Bukti",
                        color = colorResource(R.color.md_theme_onPrimary),
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The intent carries the stored bukti value as the "url_file"
                                // extra and the fixed title "Bukti". The Context passed in starts
                                // the activity.
                                val intent = Intent(context, PDFWebViewActivity::class.java)
                                intent.putExtra("title", "Bukti")
                                intent.putExtra("url_file", disposisi.bukti)
                                context.startActivity(intent)
                            }
                    )
                }
                // Both branches end with the same right-aligned sender footer.
                Text(
                    text = disposisi.asal?.namaPejabat ?: "-",
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.md_theme_onSurfaceVariant),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}
