/*
 * Package-private holder grouping three repeated rows, each with a container, a circular photo,
 * content, user name and add time, followed by a "more" container and an image view.
 */
package com.dalrevex.beiqi.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.view.CircleImageView;

class ViewHolder{
	 LinearLayout line1;  
     public CircleImageView ivPhoto1;  
     public TextView tvContent1; 
     public TextView tvUserName1; 
     public TextView tvAddTime1; 
     
   

     LinearLayout line2;  
     public CircleImageView ivPhoto2; 
     public TextView tvContent2;  
     public TextView tvUserName2; 
     public TextView tvAddTime2; 
     
      
    
      LinearLayout line3;  
     public CircleImageView ivPhoto3; 
     public TextView tvContent3; 
     public TextView tvUserName3; 
     public TextView tvAddTime3; 
     
  

     LinearLayout lineMore;  
     ImageView ivImg; 
}
