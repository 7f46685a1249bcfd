/*
 * Keeps a text log in a single private file, rewriting the whole file on every entry, and offers
 * ways to mail or delete exported copies. saveInfoToLog checks the logging preference, discards
 * the file once it passes MAX_FILE_SIZE, prepends a user and device header once per process, then
 * adds a timestamped entry. sendLogInfo either mails the log text as the body or zips the file
 * into a folder under external app storage and attaches it; deleteLogInfo clears that folder. Each
 * method catches its own exceptions rather than throwing.
 */
package br.com.elnevio.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.elnevio.framework.FrameworkApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtils
{
    /**
     * Public default, but each saveInfoToLog call overwrites it from the stored preference, using
     * the current value only when no preference is stored.
     */
    public static boolean REGISTRAR_LOG = true;
    private static String FILE_NAME = "logvge";
    private static String SEND_LOG_TO = "suporte@empresa.example";
    private static String EMAIL_SUBJECT = "[VGE][Log]";
    private static String PREFERENCE_LOG_OPTION = "pref_ativar_log";
    /**
     * Size limit in bytes; a file past it is deleted rather than trimmed, so all earlier entries
     * are lost.
     */
    private static int MAX_FILE_SIZE = 256000;
    /**
     * Static, so the header is written once per process and again after an oversized file is
     * discarded.
     */
    private static boolean isFirstTime = true;

    //CUIDADO AO MODIFICAR....
    //O TAMANHO MXIMO PODE ENCHER SUA INTERNET COM MENSSAGEM GIGANTES!!!

    public static void saveInfoToLog(String data)
    {
        Context context = FrameworkApp.getInstance();
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            REGISTRAR_LOG = prefs.getBoolean(PREFERENCE_LOG_OPTION, REGISTRAR_LOG);
        }catch (Exception exception){
        }
        if(!REGISTRAR_LOG){
            return;
        }
        try {
            // Opening in append mode creates a missing file without truncating it, so a first
            // entry reads a size of 0.
            FileOutputStream sizeOut = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            long size;
            try {
                size = sizeOut.getChannel().size();
            } finally {
                sizeOut.close();
            }
            // The entry that triggered the reset is dropped, not written to the new file.
            if (size > MAX_FILE_SIZE){
                context.deleteFile(FILE_NAME);
                isFirstTime = true;
                return;
            }

            String message;

            // hh is the 12-hour clock and the pattern has no AM/PM marker, so morning and evening
            // times print alike.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - hh:mm:ss");
            String startDate = sdf.format(Calendar.getInstance().getTime());

            startDate = "[" + startDate + "]";

            // The whole existing file is read back, each line followed by a newline, and the new
            // text is added to that copy.
            StringBuilder builder = readInfoFromLog();

            if (isFirstTime) {
                builder.append("\n------------------------------------------------------------------------------------------\n");
                builder.append("ID Usu\u00e1rio: "    + FrameworkApp.getInstance().getIdUsuario() + "\n");
                builder.append("Vers\u00e3o App: "  + FrameworkApp.getInstance().getAppVersion() + "\n");
                builder.append("Device: "       + FrameworkApp.getInstance().getDescritivo() + "\n");
                builder.append("Device ID: "    + FrameworkApp.getInstance().getDeviceID() + "\n");
                builder.append("\n------------------------------------------------------------------------------------------\n");
                isFirstTime = false;
            }

            // Entries starting with "Sending:" get an extra separator line before their timestamp.
            if(data.startsWith("Sending:"))
                builder.append("\n------------------------------------------------------------------------------------------\n");
            builder.append("\n" + startDate + "\n").append(data);
            message = builder.toString();
            // Deleting first makes the append-mode write below produce exactly the rebuilt text
            // instead of repeating the old contents after themselves.
            context.deleteFile(FILE_NAME);

            FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            out.write(message.getBytes());
            out.close();
        }catch (Exception exception){
            Utils.log(Log.ERROR, "Erro na grava\u00e7\u00e3o do Log: " + exception.getMessage());
        }
    }

    /**
     * Uses the platform default charset; a missing file yields an empty builder after logging the
     * error.
     */
    public static StringBuilder readInfoFromLog()
    {
        Context context = FrameworkApp.getInstance();
        try {
            FileInputStream fis = context.openFileInput(FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            fis.close();

            return sb;
        }catch (Exception exception){
            Utils.log(Log.ERROR, "Erro na leitura do Log: " + exception.getMessage());
            return new StringBuilder();
        }
    }

    /**
     * Returns true once the chooser is launched, which does not mean a mail was sent; matricula
     * only goes into the subject.
     */
    public static boolean sendLogInfo(Context context, String matricula, boolean compress)
    {
        Intent intent;
        if(compress)
        {
            try {
                String[] files = {FILE_NAME};
                Calendar cal = Calendar.getInstance();
                // The pattern starts with a space, so the zip name is FILE_NAME, a space, then the
                // timestamp and ".zip".
                SimpleDateFormat sdf = new SimpleDateFormat(" dd-MM-yyyy hh:mm:ss");

                String dir = context.getExternalFilesDir(null).toString();
                File parent = new File(dir, "/vge");
                // mkdir's result is ignored, so an existing folder is fine.
                parent.mkdir();
                dir = dir+"/vge";
                String logFile = FILE_NAME + sdf.format(cal.getTime()) + ".zip";
                new File(parent, logFile).createNewFile();
                // A false result from zipContent ends the call before any intent is built.
                if (!Utils.getUtils().zipContent(files, dir + "/" + logFile))
                    return false;

                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SEND_LOG_TO, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, (EMAIL_SUBJECT + " Usu\u00e1rio: " + matricula));
                intent.putExtra(Intent.EXTRA_TEXT, "Seguem em anexo o log de requisi\u00e7\u00f5es da aplica\u00e7\u00e3o.");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + dir + "/" + logFile));
                context.startActivity(Intent.createChooser(intent, "Enviar Log"));
                return true;
            }catch (Exception exception){
                Utils.log(Log.ERROR, "Erro no envio do Log: " + exception.getMessage());
                return false;
            }
        }
        else{
            try {
                StringBuilder sb = readInfoFromLog();

                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SEND_LOG_TO, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, (EMAIL_SUBJECT + " Usu\u00e1rio: " + matricula));
                // The log text becomes the mail body, with no attachment.
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                context.startActivity(Intent.createChooser(intent, "Enviar Log"));
                return true;
            }catch (Exception exception){
                Utils.log(Log.ERROR, "Erro no envio do Log: " + exception.getMessage());
                return false;
            }
        }
    }

    /**
     * True only means no exception was thrown. File.delete removes a directory only when it is
     * empty, so the zipped logs in it go first.
     */
    public static boolean deleteLogInfo()
    {
        try{
            Context context = FrameworkApp.getInstance();
            // Only the exported zip folder is cleared; the private log file written by
            // saveInfoToLog is left in place.
            String dir = context.getExternalFilesDir(null).toString();
            File parent = new File(dir, "/vge");
            if (parent.exists())
            {
                for (File file : parent.listFiles())
                    file.delete();
                parent.delete();
            }
        }catch (Exception exception){
            Utils.log(Log.ERROR, "Erro na dele\u00e7\u00e3o do Log: " + exception.getMessage());
            return false;
        }
        return true;
    }
}
