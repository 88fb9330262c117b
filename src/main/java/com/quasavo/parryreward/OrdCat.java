/*
 * Shows a grid of product images. Tapping one writes a short code to the static Props.orderid and
 * then opens OrderSubCat1, so the choice travels only through that shared field and never as an
 * intent extra. Tapping the noti image instead returns to MenuItemUtsav and closes this screen.
 * Every listener is set once in onCreate, and nothing is saved or restored across recreation
 * beyond what the layout restores itself.
 */
package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;

/**
 * Holds no state of its own apart from the image references; the selected product lives in Props,
 * so another screen that writes Props.orderid can change what OrderSubCat1 sees.
 */
public class OrdCat extends AppCompatActivity {
/**
 * These fourteen fields are assigned only in onCreate. They stay null until setContentView has
 * run, so they must not be touched earlier.
 */
ImageView sanclean;
ImageView familypack;
ImageView floorclean;
ImageView safeshieldh;
ImageView safeshields;
ImageView seatcover;
ImageView glossdescaler;
ImageView urinalscreens;
ImageView airfreshner;
ImageView glasscleaner;
ImageView showerpro;
ImageView sancleanpro;
ImageView kitchencleaner;
ImageView cementremover;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below. Without it the lookups return null, and
        // the first setOnClickListener would throw a NullPointerException.
        setContentView(R.layout.activity_ord_cat);
        sanclean=findViewById(R.id.sanclean);
        floorclean=findViewById(R.id.floorclean);
        safeshieldh=findViewById(R.id.safeshieldh);
        safeshields=findViewById(R.id.safeshields);
        // The field name and the view id differ here: the seatcover field is bound to
        // R.id.seatguard, and the code it sends further down is "SG".
        seatcover=findViewById(R.id.seatguard);
        glossdescaler=findViewById(R.id.glossdescaler);
        urinalscreens=findViewById(R.id.urinalscreens);
        airfreshner=findViewById(R.id.airfreshner);
        familypack=findViewById(R.id.familypack);
        glasscleaner=findViewById(R.id.glasscleaner);
        showerpro=findViewById(R.id.showerpro);
        sancleanpro=findViewById(R.id.sancleanpro);
        kitchencleaner=findViewById(R.id.kitchencleaner);
        cementremover=findViewById(R.id.cementremover);
       // Kept as a local because only its listener needs it after setup.
       ImageView noti=findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(getApplicationContext(), MenuItemUtsav.class);
                // If MenuItemUtsav is already in the task, CLEAR_TOP removes every activity above
                // it. SINGLE_TOP then hands the intent to that existing instance's onNewIntent
                // instead of building a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                startActivity(i);
                // Finishing after the launch keeps this category screen off the back stack, so
                // Back from the menu does not land here again.
                finish();
            }
        });
      String mainflag=  Props.MainFlag;

            // Each product listener below follows the same two steps: set the code, then start
            // OrderSubCat1. The code must be written first, so the next screen can read it as it
            // starts.
            sanclean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because orderid is a single static value, the last tap wins. If the user
                    // comes back and picks another image, the earlier code is overwritten.
                    Props.orderid="SC";
                    // This screen is not finished here, so Back from OrderSubCat1 returns to this
                    // grid.
                    Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                       startActivity(intent);

                }
            });

        floorclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="FC";

                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        safeshieldh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="SH";

                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        safeshields.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="SS";

                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        seatcover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="SG";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        glossdescaler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="GD";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        urinalscreens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="US";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        airfreshner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="AF";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        // familypack follows the same pattern and sends "FP".
        familypack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="FP";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        }
        );
        glasscleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="GC";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        showerpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="SP";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        sancleanpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are not a fixed length: this one has three letters, while the others have
                // two.
                Props.orderid="SPC";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        kitchencleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.orderid="KC";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
        cementremover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent for the cementremover image is "HS", whose letters do not match
                // the field name. It is this string, not the name, that OrderSubCat1 receives.
                Props.orderid="HS";
                Intent intent = new Intent(OrdCat.this, OrderSubCat1.class);
                startActivity(intent);
            }
        });
    }
}
