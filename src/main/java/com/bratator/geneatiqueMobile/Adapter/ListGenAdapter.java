/*
 * Binds rows of a genealogy cursor to list cells showing the title with its public or private
 * status, individual and family counts, creation and modification dates, and a sync state with an
 * action button. bindView reads columns by name, so the cursor must provide STATUS, TITLE,
 * NUMINDIVS, NUMFAMS, DATECREATED, DATEMODIFIED, NEEDUD and MYID. The button's tag encodes the
 * requested action plus the genealogy id. The click listener set in newView passes that tag to the
 * hosting context's buttonActionGen method by reflection.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ListGenAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;

    public ListGenAdapter(Context context, Cursor c) {
        super(context, c);
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView viewTitle = (TextView) view.findViewById(R.id.title_gen);
        // Any non-zero STATUS is shown as public, and zero as private.
        int intStatus = cursor.getInt(cursor.getColumnIndex("STATUS"));
        String strStatus;
        if (intStatus != 0)
            strStatus = " (Public)";
        else
            strStatus = " (Privée)";
        viewTitle.setText(cursor.getString(cursor.getColumnIndex("TITLE")) + strStatus);

        TextView viewDetail = (TextView) view.findViewById(R.id.detail);
        String detail = "Individus: " + cursor.getString(
                cursor.getColumnIndex("NUMINDIVS")) +
                ", Familles: " + cursor.getString(
                cursor.getColumnIndex("NUMFAMS"));
        viewDetail.setText(detail);

        TextView viewCreated = (TextView) view.findViewById(R.id.created);
        String created = "Créee: " + cursor.getString(
                cursor.getColumnIndex("DATECREATED"));
        viewCreated.setText(created);

        TextView viewModified = (TextView) view.findViewById(R.id.modified);

        String modified = "Modifiée: ";

        // Formate de la date sur Android
        String textModif = cursor.getString(cursor.getColumnIndex("DATEMODIFIED"));
        // The stored value orders its fields as seconds:minutes:hours, then day-month-year. It is
        // rewritten as day-month-year hours:minutes, which drops the seconds. If parsing fails,
        // the error is printed and the stored text is shown unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("ss:mm:HH dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(textModif);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        if (date != null) {
            textModif = formatter1.format(date);
        }
        viewModified.setText(modified + textModif);

        String update = cursor.getString(cursor.getColumnIndex("NEEDUD"));
        String strIdDownload;
        String strIdSyn;
        Button image = (Button) view.findViewById(R.id.image);
        String strStat;

        TextView viewStatus = (TextView) view.findViewById(R.id.status);
        String idGen = cursor.getString(cursor.getColumnIndex("MYID"));
        // A genealogy without a source individual takes precedence, so the button offers a
        // download even if NEEDUD is set. Otherwise NEEDUD equal to "1" offers synchronisation,
        // and any other value hides the button. The tag prefixes the id with "0" for download or
        // "1" for sync, so id 42 gives "042" or "142".
        if (needDl(idGen)) {
            strIdDownload = "0" + idGen;
            image.setTag(strIdDownload);
            strStat = "La généalogie n'est pas téléchargée";
            image.setVisibility(View.VISIBLE);
            image.setText("Télécharger");
        } else {
            if (update.equalsIgnoreCase("1")) {
                strIdSyn = "1" + idGen;
                image.setTag(strIdSyn);
                image.setVisibility(View.VISIBLE);
                image.setText("Synchroniser");
                strStat = "La généalogie n'est plus synchronisée";
            } else {
                image.setVisibility(View.GONE);
                strStat = "La généalogie est synchronisée";
            }
        }

        viewStatus.setText(strStat);


    }

    /**
     * Looks the genealogy up by its MYID through ObjectBase. It returns true when no such
     * genealogy exists or when it has no source individual. The adapter's context must be an
     * Activity, because it is cast to one here.
     */
    boolean needDl(String myIdGen) {


        Activity act = (Activity) mContext;
        Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut("MYID", myIdGen,
                act, Genealogy.class);
        Individu source = null;

        if (gen != null) {
            source = gen.getIndivSource();
        }
        return source == null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.adaptor_list_gen, null);

        Button image = (Button) view.findViewById(R.id.image);

        // The button is made non-focusable so the list row itself can still receive item clicks.
        image.setFocusable(false);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            // la fonction prend la propriété tag du bouton qui contient un chiffre + l'id de la genealogie
            // (0 : telechargement, 1 : synchronisation) et appelle buttonActionGen du contexte avec ce tag
            public void onClick(View clickedView) {
            	String idGen = (String) clickedView.getTag();
                // Any context class with a public buttonActionGen(String) receives the tag. If
                // that method is missing or throws, the stack trace is printed and the click has
                // no other effect.
                Class<? extends Object> cls = mContext.getClass();
                try {
                    Method method = cls.getMethod("buttonActionGen", String.class);
                    method.invoke(mContext,idGen);                   
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;

    }
}
