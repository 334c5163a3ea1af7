/*
 * Second step of adding a role: the user picks one of up to three role radio buttons, and the
 * labels of the picked role turn black while the others turn gray. The Next button builds a
 * RoleInfo from the sex passed in and the picked role, then opens RoleAddThreeActivity with it.
 * onCreate reads the sex extra, binds the views, adapts the layout for sex 1 and then starts
 * listening to the radio group. onCheckedChanged keeps selectedRole and the colors in step, and
 * onClick uses both fields.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.text.CustomTextView;

public class RoleAddTwoActivity extends SimpleActivity implements OnClickListener,OnCheckedChangeListener{

	
	private Button nextButton;
	/**
	 * Read from the "sex" extra in onCreate and 1 when that extra is absent; it picks the layout
	 * in initSexLayout and is passed to RoleManager on Next.
	 */
	private int sex;
	/**选中的角色：1、2、3 分别对应 roleRb1、roleRb2、roleRb3*/
	private int selectedRole;
	private RoleInfo currentRole;
	/**当前选择*/
	private RadioGroup roleGroup;
	private RadioButton roleRadio1;
	private RadioButton roleRadio2;
	private RadioButton roleRadio3;
	private CustomTextView roleName1,roleName2,roleName3,roleAge1,roleAge2,roleAge3;
	
	
	/**
	 * Only sex 1 changes the layout: the third choice is hidden with INVISIBLE, so it keeps its
	 * space, and the first two get their drawables and texts. Any other sex keeps the layout as
	 * inflated.
	 */
	private void initSexLayout() {
		if (sex == 1) {
			roleRadio3.setVisibility(View.INVISIBLE);
			roleName3.setVisibility(View.INVISIBLE);
			roleAge3.setVisibility(View.INVISIBLE);
			
			roleAge1.setVisibility(View.VISIBLE);
			roleRadio1.setButtonDrawable(R.drawable.child_selecte1);
			roleRadio2.setButtonDrawable(R.drawable.common_man_selecte);
			roleName1.setText(getString(R.string.meChild));
			roleAge1.setText(getString(R.string.meChildAge));
			roleName2.setText(getString(R.string.meCommonUser));
			roleAge2.setText(getString(R.string.meCommonUserAge));
		}
	}
	/**
	 * Any value other than 1 or 2, including 0, falls to the last branch and highlights the third
	 * role.
	 */
	public void updateTextColors(int selected){
		if(selected==1){
			roleName1.setTextColor(getResources().getColor(R.color.text_black));
			roleAge1.setTextColor(getResources().getColor(R.color.text_black));
			
			roleName2.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge2.setTextColor(getResources().getColor(R.color.text_gray));
			
			roleName3.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge3.setTextColor(getResources().getColor(R.color.text_gray));
		}else if(selected==2){
			roleName2.setTextColor(getResources().getColor(R.color.text_black));
			roleAge2.setTextColor(getResources().getColor(R.color.text_black));
			
			roleName1.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge1.setTextColor(getResources().getColor(R.color.text_gray));
			
			roleName3.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge3.setTextColor(getResources().getColor(R.color.text_gray));
		}else{
			roleName3.setTextColor(getResources().getColor(R.color.text_black));
			roleAge3.setTextColor(getResources().getColor(R.color.text_black));
			
			roleName2.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge2.setTextColor(getResources().getColor(R.color.text_gray));
			
			roleName1.setTextColor(getResources().getColor(R.color.text_gray));
			roleAge1.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any check change enables Next; a checked id that matches none of the three buttons
		// leaves selectedRole at its previous value.
		nextButton.setEnabled(true);
		if (checkedId == roleRadio1.getId()) {
			selectedRole = 1;
		}else if (checkedId == roleRadio2.getId()) {
			selectedRole = 2;
		} else if(checkedId == roleRadio3.getId()){
			selectedRole = 3;
		}
		updateTextColors(selectedRole);
	}

	@Override
	public void onClick(View v) {
		// Built fresh on each click from the current sex and selectedRole, so the role sent on
		// always reflects the latest choice.
		currentRole=RoleManager.createRoleForSelection(sex, selectedRole);
		Intent intent = new Intent(RoleAddTwoActivity.this, RoleAddThreeActivity.class);
		intent.putExtra("currRole",currentRole);
		// Forwards the "PutBase" extra this screen received; the cast selects the Parcelable
		// overload of putExtra.
		intent.putExtra("PutBase", (Parcelable) getIntent().getParcelableExtra("PutBase"));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_role_two);
		sex = getIntent().getIntExtra("sex", 1);
		
		roleGroup=(RadioGroup)findViewById(R.id.roleRg);
		roleRadio1=(RadioButton)findViewById(R.id.roleRb1);
		roleRadio2=(RadioButton)findViewById(R.id.roleRb2);
		roleRadio3=(RadioButton)findViewById(R.id.roleRb3);
		roleName1=(CustomTextView)findViewById(R.id.roleName1);
		roleName2=(CustomTextView)findViewById(R.id.roleName2);
		roleName3=(CustomTextView)findViewById(R.id.roleName3);
		roleAge1=(CustomTextView)findViewById(R.id.roleAge1);
		roleAge2=(CustomTextView)findViewById(R.id.roleAge2);
		roleAge3=(CustomTextView)findViewById(R.id.roleAge3);
		
		nextButton = (Button) findViewById(R.id.nextBto);
		nextButton.setOnClickListener(this);
		
		// Must run after the views above are looked up, because it changes the radio buttons and
		// text views.
		initSexLayout();
		roleGroup.setOnCheckedChangeListener(this);
	}

	
}
