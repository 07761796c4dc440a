# Unpacks the AARs' classes, links their resources and ours by Debian's aapt, compiles their R classes.
set -e
cd target
rm -rf x gen
mkdir x gen
for a in dependency/*.aar; do
  d=x/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
sed -i 's/<id /<item type="id" /' x/*/res/values/values.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -m -J gen --custom-package androidx.appcompat --extra-packages ${P#:}
javac -d classes $(find gen -name R.java)
