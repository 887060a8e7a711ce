/*
 * Shows a verification code passed in by the launching screen, both as text and as a QR image,
 * inside a wrapper that closes on tap. onCreate builds the image-loader options, reads the
 * VerifyNoModel extra, fills the text view, then picks the image source from the model's use type.
 */
package com.belrirex.hzqznkc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.entity.VerifyNoModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.QRCodeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qrcode)
public class QRcodeActivity extends BaseActivity {
	
	@ViewInject(R.id.rl_wrap)
    private RelativeLayout rl_wrap;//窗口布局
	@ViewInject(R.id.tv_verifyno)
    private TextView tv_verifyno;//验证码
	@ViewInject(R.id.iv_qrcode)
	private ImageView iv_qrcode;//二维码
	
	private VerifyNoModel currVerifyno;//当前验证码信息
	private DisplayImageOptions imagesOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片配置
		imagesOptions=  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.qrcodebg)// 加载过程中的默认图片
		.showImageForEmptyUri(R.drawable.qrcodebg)// 无图片时的默认图片
		.showImageOnFail(R.drawable.qrcodebg)// 图片请求失败时的默认图片
		.cacheInMemory(true)// 是否将新图片缓存到内存中
		.cacheOnDisk(true)// 是否将新图片缓存到磁盘中
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			currVerifyno = (VerifyNoModel) bundle.getSerializable("verifyno");
		}
		
		if(currVerifyno != null){
			
			String verifyno = currVerifyno.getVerifyNo();
			// An eight-character code is split into two groups of four joined by two spaces, so
			// "12345678" shows as "1234  5678"; any other length is shown unchanged.
			if(verifyno.length() == 8){
				tv_verifyno.setText(verifyno.subSequence(0, 4)+ "  "+verifyno.subSequence(4, 8));
			}else{
				tv_verifyno.setText(verifyno);
			}
			// Use type 1 encodes the code locally into a square bitmap, 160dp converted to pixels
			// per side. Type 2 loads a remote image from the model's URL, with the placeholder
			// shown while loading, for an empty URL and on failure. Other values leave the image
			// view as the layout set it.
			if (currVerifyno.getUsetype() == 1) {
				//生成二维码
				iv_qrcode.setImageBitmap(QRCodeUtils.Create2DCode(currVerifyno.getVerifyNo(), CommonUtils.dip2px(mActivity,160f), CommonUtils.dip2px(mActivity,160f)));
				iv_qrcode.setAdjustViewBounds(true);
			} else if (currVerifyno.getUsetype() == 2) {
				
				ImageLoader.getInstance().displayImage(currVerifyno.getQrurl(), iv_qrcode, imagesOptions,null);
			}
		}
		initEvent();
	}

	private void initEvent() {
		//整个页面关闭
		rl_wrap.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View view) {
				mActivity.finish();
				 mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
			
		});
	}
}
